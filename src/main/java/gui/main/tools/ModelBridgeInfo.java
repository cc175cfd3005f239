/*
 * Extends the generic host bridge with the model-specific parts of the exchange with the numerical
 * host. On the receiving side, communicate routes code 8 to readModels and code 7 to
 * readModelData. readModels parses zone or joint constitutive-model lists and relinks existing
 * materials to them. readModelData parses block, table, history or fish data and checks a trailing
 * sentinel after each. On the sending side, the static set*Count / set* / set*Done callbacks are
 * called from C++ in that order for each kind of geometry and forward every value into the shared
 * object returned by Manager.getUdecInfo(). The four Mutex fields record which data kinds have
 * finished arriving.
 */
package gui.main.tools;

import gui.kernel.CommandItem;
import gui.kernel.Ui;
import gui.kernel.plot.Display;
import gui.main.BridgeInfo;
import gui.main.Manager;
import gui.main.mat.MatDef;
import gui.main.mat.joint.JointMatDef;
import gui.main.mat.joint.JointMatInfo;
import gui.main.mat.joint.JointPropDef;
import gui.main.mat.zone.ZoneMatDef;
import gui.main.mat.zone.ZoneMatInfo;
import gui.main.mat.zone.ZonePropDef;
import gui.main.tools.struct.RElement;
import gui.main.tools.struct.ReinData;
import gui.util.ArrayList2;
import gui.util.Mutex;

import java.io.IOException;

/*
 UDEC bridge for model data
 */
public class ModelBridgeInfo extends BridgeInfo
{
	/**
	 * One flag per data kind; readModelData sets each after the matching payload and its sentinel
	 * have been read, and notifyHostError sets all of them.
	 */
	public Mutex mGridDataValid = new Mutex("Grid");
	public Mutex mHistDataValid = new Mutex("Hist");
	public Mutex mFishDataValid = new Mutex("Fish");
	public Mutex mTableDataValid = new Mutex("Table");

	/**
	 * Host-side file name used by commandUpdateBoundary to save the model before a temporary grid
	 * command and restore it afterwards.
	 */
	private final static String boundtempsave = "$$temp$$.tmp";
	/**
	 * With no blocks there is nothing to bound, so the answer is true; otherwise the external
	 * boundary must already have been received as a non-empty ZoneData.exbound array.
	 */
	public boolean isBoundaryReady()
	{
		if(Manager.getUdecInfo().blocks.length==0)
			return true;
		return ZoneData.exbound !=null && ZoneData.exbound.length>0;
	}
	/**
	 * Queues a save / temporary grid apply / model-data request / restore / delete sequence so
	 * that boundary points are computed without leaving the grid command in the user's model.
	 * Recording is switched off first so none of these commands is stored in the project record,
	 * and the "!enablerecord" pushed near the end turns it back on. The restore must come after
	 * requestModelData so the boundary data is sent while the grid is applied.
	 */
	public void commandUpdateBoundary()
	{
		if(!this.isBoundaryReady())
		{
			Manager.getProjectRecord().setEnabled(false);
			Manager.getBridgeInfo().commandSave(boundtempsave,null);
			Manager.getBridgeInfo().commandPush(
					"block grid apply ; send temporary command to display boundary points");
			Manager.getBridgeInfo().requestModelData();
			Manager.getBridgeInfo().commandRestore(boundtempsave);
			Manager.getBridgeInfo().commandPush("program sys 'del "+boundtempsave+"'");
			Manager.getBridge().commandPush("!enablerecord");
			Manager.getBridgeInfo().commandPush("!repaint");
		}
	}
	/**
	 * Overrides cycle, solve and cycle/run/solve only to delegate to the base bridge unchanged.
	 */
	public void commandCycle(int step)
	{
		super.commandCycle(step);
	}
	public void commandSolve(String time)
	{
		super.commandSolve(time);
	}
	public void commandCycleRunSolve(String mode)
	{
		super.commandCycleRunSolve(mode);
	}
	/**
	 * For "!" alone mode stays 0; for "!3" the second character gives 3. Text such as "!repaint"
	 * gives 'r'-'0' = 66, which is outside 0..5, so it falls through to the base class like any
	 * non-'!' command.
	 */
	public boolean checkSpecialCommand(CommandItem ci)
	{
		//'!' followed by a draw mode digit 0..5
		if(ci.cmd.length()>0 && ci.cmd.charAt(0)=='!')
		{
			int mode = 0;
			if(ci.cmd.length()>1)
				mode = ci.cmd.charAt(1)-'0';
			if(mode>=0 && mode<=5)
			{
				// Flags the main frame so the draw-mode request below leads to model data being
				// sent, then writes code 6 followed by the mode and flushes so the host sees both
				// codes together.
				Manager.getMainFrame().bSendModelNow = true;
				sendCode(6);
				sendCode(mode);
				sendFlush();
				Manager.getMainFrame().invalidateAllPlots();
				return true;
			}
			return super.checkSpecialCommand(ci);
		}
		return super.checkSpecialCommand(ci);
	}
	/**
	 * Reads a count, then per model an id, a name, a dimension value, a property count and the
	 * property names, and returns two sorted arrays: index 0 holds non-creep models and index 1
	 * holds models whose dimension value is 5. Returns null when the count is 0 or above 1000,
	 * when any property count exceeds 1000, or on an IOException. A negative count skips the loop
	 * and yields two empty arrays.
	 */
	public ZoneMatDef[][] readZoneModels()
	{
		ZoneMatDef res[][] = new ZoneMatDef[2][];
		ArrayList2 list = new ArrayList2();
		ArrayList2 list2 = new ArrayList2();
		try
		{
			int nmodel = is.readInt();
			if(nmodel>1000)
			{
				System.err.println("Can't read models: bad length: nummodel="+nmodel);
				return null;
			}
			if(nmodel==0)
				return null;
			for(int i=0;i<nmodel;i++)
			{
				int id = is.readInt();
				// Folds any host id into 1..15; for example -20 gives 1+20%15 = 6, and that value
				// is later reduced mod 12 to pick a fill colour (6 picks FillColorList[6], 12
				// picks FillColorList[0]).
				id = 1+Math.abs(id)%15;
				String name = ModelBridgeInfo.this.receiveString();
				int dim = is.readInt();
				int nprop = is.readInt();
				if(nprop>1000)
				{
					System.err.println("Can't read properties: bad length: numprop="+nprop);
					return null;
				}
				// Property layout is density first, then the nprop received names, then five
				// thermal properties; with nprop = 3 the array has 9 slots, received names fill
				// 1..3 and pdCond..pdYCond fill 4..8.
				ZonePropDef pd[] = new ZonePropDef[nprop+6];
				pd[0] = ZoneMatDef.pdDensity;
				for(int j=0;j<nprop;j++)
				{
					String propname = ModelBridgeInfo.this.receiveString();
					pd[j+1] = new ZonePropDef(propname,"","",dim);
				}
				pd[nprop+1] = ZoneMatDef.pdCond;
				pd[nprop+2] = ZoneMatDef.pdSpecHeat;
				pd[nprop+3] = ZoneMatDef.pdThExp;
				pd[nprop+4] = ZoneMatDef.pdXCond;
				pd[nprop+5] = ZoneMatDef.pdYCond;
				// These two names are dropped only after their property names have been read, so
				// the stream stays aligned with the next model.
				if(name.equals("orthotropic") || name.equals("hydrat"))
					continue;
				String fullname;
				// The fixed names are matched before the dimension value is tested, so one of them
				// arrives in the creep list when its dimension is 5.
				if(name.equals("hoek-brown-pac") || name.equals("hoek"))
					fullname = "Hoek-Brown-PAC plasticity model";
				else
				if(name.equals("hoek-brown") || name.equals("mhoek"))
					fullname = "Hoek-Brown plasticity model";
				else
				if(name.equals("softening-ubiquitous"))
					fullname = "Bilinear hardening/softening ubiquitous-joint model";
				else
				if(name.equals("cap-yield-simplified"))
					fullname = "Hyperbolic-elastic plastic model";
				else
				if(name.equals("cap-yield"))
					fullname = "Cap-yield plastic model";
				else
				if(name.equals("anisotropic"))
					fullname = "Transversely isotropic elastic model";
				else
				if(name.equals("modified-cam-clay"))
					fullname = "Modified Cam-clay plasticity model";
				else
				if(name.equals("double-yield") || name.equals("dy"))
					fullname = "Double-yield (cap) plasticity model";
				else
				if(name.equals("drucker-prager"))
					fullname = "Drucker-Prager plasticity model";
				else
				if(dim==5)  //creep
				{
					// Creep names are mapped only here; a dimension-5 model with an unrecognised
					// name is labelled "UNKNOWN" rather than treated as user-defined.
					if(name.equals("cviscous") || name.equals("cvisc"))
						fullname = "Creep: Burger-creep model";
					else
					if(name.equals("maxwell"))
						fullname = "Creep: Classical viscosity model";
					else
					if(name.equals("burgers"))
						fullname = "Creep: Burgers substance viscoelastic model";
					else
					if(name.equals("wipp-salt"))
						fullname = "Creep: Crushed-salt model";
					else
					if(name.equals("wipp-drucker"))
						fullname = "Creep: WIPP-creep viscoplastic model";
					else
					if(name.equals("wipp"))
						fullname = "Creep: WIPP reference creep model";
					else
					if(name.equals("power"))
						fullname = "Creep: Two-component creep power law model";
					else
					if(name.equals("power-mohr"))
						fullname = "Creep: Power-law viscoplastic model";
					else
					if(name.equals("burgermohr"))
						fullname = "Creep: Burgers substance viscoplastic model";
					else
						fullname = "UNKNOWN";
				}
				else
				{
					// Any other non-creep name is taken as a user plug-in and gets a "dll " prefix
					// on its model key.
					fullname = "user defined model";
					name = "dll "+name;
				}
				// The material number is i+1001 from the model's position in the received
				// sequence, so a skipped orthotropic or hydrat entry leaves a gap in the
				// numbering.
				if(dim==5)
					list2.add(new ZoneMatDef(i+1001,dim,name,fullname,null,
							   Display.FillColorList[id%12],pd,null));
				else
					list.add(new ZoneMatDef(i+1001,dim,name,fullname,null,
							   Display.FillColorList[id%12],pd,null));
			}
			// Each list is ordered by ArrayList2.quicksort before being copied into its typed
			// array.
			list.quicksort();
			res[0] = new ZoneMatDef[list.size()];
			for(int i=0;i<list.size();i++)
				res[0][i] = (ZoneMatDef)list.get(i);
			list2.quicksort();
			res[1] = new ZoneMatDef[list2.size()];
			for(int i=0;i<list2.size();i++)
				res[1][i] = (ZoneMatDef)list2.get(i);
		}
		catch(IOException ex)
		{
			Ui.messageDialog("Communication Error",ex.getMessage());
			return null;
		}
		return res;
	}
	/**
	 * Reads joint models from the same kind of record as readZoneModels, with the same null
	 * returns for a count of 0, counts above 1000 and IOException. Unlike the zone reader, it
	 * keeps the raw host id as the material id, keeps every model, adds no fixed properties and
	 * labels every entry "user defined model".
	 */
	public JointMatDef[] readJointModels()
	{
		JointMatDef res[] = null;
		ArrayList2 list = new ArrayList2();
		try
		{
			int nmodel = is.readInt();
			if(nmodel>1000)
			{
				System.err.println("Can't read models: bad length: nummodel="+nmodel);
				return null;
			}
			if(nmodel==0)
				return null;
			for(int i=0;i<nmodel;i++)
			{
				int id = is.readInt();
				// Same 1..15 fold as the zone reader, then reduced mod 12 to choose a colour; the
				// raw id itself is kept as the identifier.
				int color = 1+Math.abs(id)%15;
				String name = ModelBridgeInfo.this.receiveString();
				is.readInt(); //dimension, not used
				int nprop = is.readInt();
				if(nprop>1000)
				{
					System.err.println("Can't read properties: bad length: numprop="+nprop);
					return null;
				}
				JointPropDef pd[] = new JointPropDef[nprop];
				for(int j=0;j<nprop;j++)
				{
					String propname = ModelBridgeInfo.this.receiveString();
					pd[j] = new JointPropDef(propname,"","");
				}
				list.add(new JointMatDef(id,name,"user defined model",null,
						   Display.FillColorList[color%12],pd,null));
			}
		}
		catch(IOException ex)
		{
			Ui.messageDialog("Communication Error",ex.getMessage());
			return null;
		}
		// The result array is built after the try block, so a negative model count gives an empty
		// array rather than null.
		res = new JointMatDef[list.size()];
		for(int i=0;i<list.size();i++)
			res[i] = (JointMatDef)list.get(i);
		return res;
	}
	/**
	 * Reads one host data code and the payload for it. Plot refresh is switched off at the start
	 * and is not switched back on here. The busy indicator is always cleared in the finally block,
	 * even after a communication error.
	 */
	public void readModelData()
	{
		setPlotRefresh(false);
		Manager.getMainFrame().showBusy(true);
		try
		{
			int errcode = receiveCode();
			switch(errcode)
			{
				// Block data: groups are parsed by the shared model object, then a fixed sentinel
				// integer must follow. Block and domain material lists are refreshed after the
				// grid flag is set.
				case 1:
					Manager.getUdecInfo().updateGroups(is);
					int magic = is.readInt();
					// A sentinel mismatch only sets comerror and logs it; the validity flag below
					// is still set, so waiters are released even after corrupt data.
					if(magic!=5718036)
					{
						System.err.println("*** Block data communication failed- reset communications!");
						comerror = true;
					}
					mGridDataValid.set();
					Manager.getUdecInfo().updateBlockMaterials();
					Manager.getUdecInfo().updateDomainMaterials();
					break;
				// Structural data carries no payload at this point, only the sentinel, and no flag
				// is set for it.
				case 2:
					magic = is.readInt();
					if(magic!=5718036)
					{
						System.err.println("*** Struct data communication failed- reset communications!");
						comerror = true;
					}
					break;
				// Table, history and fish data follow the same pattern: parse, check the sentinel,
				// then set their own flag.
				case 3:
					Manager.getUdecInfo().updateTab(is);
					magic = is.readInt();
					if(magic!=5718036)
					{
						System.out.println("read table data failed: code="+magic);
						System.err.println("*** Table data communication failed- reset communications!");
						comerror = true;
					}
					mTableDataValid.set();
					break;
				case 4:
					Manager.getUdecInfo().updateHist(is);
					magic = is.readInt();
					if(magic!=5718036)
					{
						System.err.println("*** History data communication failed- reset communications!");
						comerror = true;
					}
					mHistDataValid.set();
					break;
				case 5:
					magic = is.readInt();
					if(magic!=5718036)
					{
						System.err.println("*** Fish data communication failed- reset communications!");
						comerror = true;
					}
					mFishDataValid.set();
					break;
				// Code 6 only repaints; the repaint after the switch then runs as well, so this
				// case repaints twice.
				case 6:
					Manager.getViewPane().repaintView();
					break;
				// Unknown codes are answered with an alert code instead of being read, since their
				// payload length is unknown.
				default:
					System.err.println("*** Host data code "+errcode+" not understood: Send Error to Host!");
					sendAlertCode();
					break;
			}
			// Every handled or unhandled code ends with a view repaint, so the display follows
			// whatever data has just been stored.
			Manager.getViewPane().repaintView();
		}
		catch(IOException ex)
		{
			Ui.messageDialog("Communication Error",ex.getMessage());
		}
		finally
		{
			Manager.getMainFrame().showBusy(false);
		}
	}

	/**
	 * After storing the received lists, points each user material whose model name matches a
	 * received model key at that model's definition. Relinking runs even when reading failed,
	 * using whatever lists the info objects hold. For one material, the last matching entry wins
	 * because the inner loops do not stop at the first match, and zone creep models are checked
	 * after the ordinary zone list.
	 */
	public void readModels()
	{
		try
		{
			int mode = is.readInt(); // 1 = zone models, otherwise joint models
			if(mode==1)
				Manager.getZoneMatInfo().setCppModelLists(this.readZoneModels());
			else
				Manager.getJointMatInfo().setCppModelList(this.readJointModels());
		}
		catch(IOException ex)
		{
			Ui.messageDialog("Communication Error",ex.getMessage());
		}
		//update user model lists taken from C++
			ZoneMatInfo mi = Manager.getZoneMatInfo();
			// Materials without a model name are skipped, and nothing changes while either model
			// list is null or empty.
			if(mi.matlist!=null && mi.matlist.list!=null)
			{
				MatDef[] u_mdef = Manager.getZoneMatInfo().getCppModelList();
				if(u_mdef!=null && u_mdef.length>0)
				{
					for(int i=0;i<mi.matlist.list.length;i++)
					{
						if(mi.matlist.list[i].sModelName==null)
							continue;
						for(int j=0;j<u_mdef.length;j++)
						{
							if(u_mdef[j].sModel.equals(mi.matlist.list[i].sModelName))
							{
								mi.matlist.list[i].mdef = u_mdef[j];
							}
						}
					}
				}
				// Second pass over the same zone materials with the creep list, so a name present
				// in both lists ends up linked to the creep definition.
				u_mdef = Manager.getZoneMatInfo().getCreepCppModelList();
				if(u_mdef!=null && u_mdef.length>0)
				{
					for(int i=0;i<mi.matlist.list.length;i++)
					{
						if(mi.matlist.list[i].sModelName==null)
							continue;
						for(int j=0;j<u_mdef.length;j++)
						{
							if(u_mdef[j].sModel.equals(mi.matlist.list[i].sModelName))
							{
								mi.matlist.list[i].mdef = u_mdef[j];
							}
						}
					}
				}
			}
			// Joint materials are relinked the same way against the joint model list only.
			JointMatInfo mj = Manager.getJointMatInfo();
			if(mj.matlist!=null && mj.matlist.list!=null)
			{
				MatDef[] u_mdef = Manager.getJointMatInfo().getCppModelList();
				if(u_mdef!=null && u_mdef.length>0)
				{
					for(int i=0;i<mj.matlist.list.length;i++)
					{
						if(mj.matlist.list[i].sModelName==null)
							continue;
						for(int j=0;j<u_mdef.length;j++)
						{
							if(u_mdef[j].sModel.equals(mj.matlist.list[i].sModelName))
							{
								mj.matlist.list[i].mdef = u_mdef[j];
							}
						}
					}
				}
			}
	}
	/**
	 * Codes 8 and 7 are handled here; every other code goes to the base bridge.
	 */
	public void communicate(int code)
	{
		switch(code)
		{
			case 8:
				readModels();
				break;
			case 7:
				readModelData();
				break;
			default:
				super.communicate(code);
		}
	}
	/**
	 * Sets all four flags in the same way a completed transfer does, so a host error leaves no
	 * data kind marked as still outstanding.
	 */
	public void notifyHostError()
	{
		mGridDataValid.set();
		mHistDataValid.set();
		mFishDataValid.set();
		mTableDataValid.set();
	}

	//inherited
	public void requestModelData()
	{
		super.requestModelData();
		commandPush("!");
	}
	public void initializePlot()
	{
		super.initializePlot();
	}
	//from C++
	//zone data
	public static void setFreeCrackCount(int n)
	{ try { Manager.getUdecInfo().setFreeCrackCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	/**
	 * Each static callback below forwards its arguments to the shared model object and prints,
	 * rather than rethrows, any exception, so a failure on one item does not propagate back to the
	 * native caller. Callers send a count first, then the items, then the matching Done call.
	 */
	public static void setFreeCrack(int num,float fx1,float fy1,float fx2,float fy2)
	{ try { Manager.getUdecInfo().setFreeCrack(num,fx1,fy1,fx2,fy2);} catch(Exception ex) { ex.printStackTrace(); } }
	public static void setBlockCount(int n)
	{ try { Manager.getUdecInfo().setBlockCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setBlockSize(int num,int n)
	{ try { Manager.getUdecInfo().setBlockSize(num,n); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setBlockPoint(int num,int num1,float x,float y)
	{ try { Manager.getUdecInfo().setBlockPoint(num,num1,x,y); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setBlockData(int num,float dens,float fvol,int group,int mtype,int ptype,int color,int draw)
	{ try { Manager.getUdecInfo().setBlockData(num,dens,fvol,group,mtype,ptype,color,draw); } catch(Exception ex) { ex.printStackTrace(); } }
	/**
	 * Besides completing the block set, this triggers a repaint of the main frame so new blocks
	 * appear at once.
	 */
	public static void setBlockDone()
	{ try { Manager.getUdecInfo().finishBlock();Manager.getMainFrame().repaint() ; } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setBlockProps(int num,float value)
	{ try { Manager.getUdecInfo().setBlockProps(num,value); } catch(Exception ex) { ex.printStackTrace(); } }
	//contact data
	public static void setContactCount(int n)
	{ try { Manager.getUdecInfo().setContactCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setContactData(int num,float x,float y,float p,float q,float dip,float dipDir,float f1,float f2,int mtype,int ptype,int ang,int pn)
	{ try { Manager.getUdecInfo().setContactData(num,x,y,p,q,dip,dipDir,f1,f2,mtype,ptype,ang,pn); } catch(Exception ex) { ex.printStackTrace(); } }
	/**
	 * Unlike its neighbours this call has no exception guard, so an exception here reaches the
	 * caller.
	 */
	public static void setContactDone()
	{ Manager.getUdecInfo().setContactDone(); }
	//zone grid location
	public static void setGPCount(int n)
	{
		// ZoneData state is reset before the new grid-point count is set, so values from the
		// previous transfer are discarded first.
		try { ZoneData.resetState(); Manager.getUdecInfo().setGPCount(n);} catch(Exception ex) { ex.printStackTrace(); }
	}
	public static void setGP(int i,float xcoord,float ycoord)
	{ try { Manager.getUdecInfo().setGP(i,xcoord,ycoord);} catch(Exception ex) { ex.printStackTrace(); } }
	public static void setGPDone()
	{ try { Manager.getUdecInfo().setGPDone(); } catch(Exception ex) { ex.printStackTrace(); } }
	//zone boundary
	public static void setExBoundCount(int n)
	{ try { Manager.getUdecInfo().setExBoundCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setExBound(int i,float x,float y,int type,int type1,int type2,int n,int p1,int p2)
	{ try { Manager.getUdecInfo().setExBound(i,x,y,type,type1,type2,n,p1,p2); } catch(Exception ex) { ex.printStackTrace(); } }
	/**
	 * Several Done callbacks, such as this one, are empty, so finishing that data kind needs no
	 * extra step here.
	 */
	public static void setExBoundDone()
	{ }
	public static void setInBoundCount(int n)
	{ try { Manager.getUdecInfo().setInBoundCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setInBound(int i,float x,float y)
	{ try { Manager.getUdecInfo().setInBound(i,x,y); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setInBoundDone()
	{ }
	public static void setInBCondCount(int n)
	{ try { Manager.getUdecInfo().setInBCondCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setInBCond(int i,float x,float y,int velbc,int stressbc)
	{ try { Manager.getUdecInfo().setInBCond(i,x,y,velbc,stressbc); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setInBCondDone()
	{ }
	//zone stress
	public static void setBlockZoneCount(int num,int state)
	{ try { Manager.getUdecInfo().setBlockZoneCount(num,state); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setBlockZone(int num,int i,int type,int group,int yield,int stress)
	{ try { Manager.getUdecInfo().setBlockZone(num,i,type,group,yield,stress); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setBlockZoneDone()
	{ try { Manager.getUdecInfo().setBlockZoneDone(); } catch(Exception ex) { ex.printStackTrace(); } }
	//zone forces
	public static void setFBoundCount(int n)
	{ try { Manager.getUdecInfo().setFBoundCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	/**
	 * Each entry carries a position, two extra values, a force and a stress vector; all are
	 * forwarded as received.
	 */
	public static void setFBoundZone(int i,float x,float y,float r1,float r2,float fx,float fy,float stressX,float stressY)
	{ try { Manager.getUdecInfo().setFBoundZone(i,x,y,r1,r2,fx,fy,stressX,stressY); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setFBoundDone()
	{
		try { Manager.getUdecInfo().setFBoundDone(); } catch(Exception ex) { ex.printStackTrace(); }
	}
	//domain
	public static void setDomainCount(int n) {
		try { Manager.getUdecInfo().setDomainCount(n); } catch(Exception ex) { ex.printStackTrace(); }
	}
	/**
	 * Domain geometry and boundary/colour codes come per point; properties arrive separately
	 * through setDomainProps.
	 */
	public static void setDomain(int num,float x1,float y1,int bc,int sc,int color) {
		try { Manager.getUdecInfo().setDomain(num,x1,y1,bc,sc,color); } catch(Exception ex) { ex.printStackTrace(); }
	}
	public static void setDomainDone()
	{
	}
	public static void setDomainProps(int num,float dens,float hperm,float vperm)
	{
		try { Manager.getUdecInfo().setDomainProps(num,dens,hperm,vperm); } catch(Exception ex) { ex.printStackTrace(); }
	}

	//excavation
	public static void setExcavationCount(int n)
	{ try { Manager.getUdecInfo().setExcavationCount(n); } catch(Exception ex) { ex.printStackTrace(); } }

	public static void setExcavationCornerCount(int i,int n)
	{ try { Manager.getUdecInfo().setExcavationCornerCount(i,n); } catch(Exception ex) { ex.printStackTrace(); } }

	public static void setExcavationCorner(int i,int corner,float x,float y)
	{ try { Manager.getUdecInfo().setExcavationCorner(i,corner,x,y); } catch(Exception ex) { ex.printStackTrace(); } }

	public static void setExcavationDone()
	{ try { Manager.getUdecInfo().setExcavationDone(); } catch(Exception ex) { ex.printStackTrace(); } }
	//structural elements
	//beam or rockbolt nodes
	public static void setBeamCableNodeCount(int n)
	{
		// RElement state is reset before the node count is stored, so beam and cable nodes from an
		// earlier transfer are cleared first.
		try { RElement.resetState(); Manager.getUdecInfo().setBeamCableNodeCount(n); } catch(Exception ex) { ex.printStackTrace(); }
	}
	public static void setBeamCableNode(int num,int cod,float x,float y,int d,int a,int up,int dwn)
	{ try { Manager.getUdecInfo().setBeamCableNode(num,cod,x,y,d,a,up,dwn);  } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setBeamCableNodeDone()
	{ }
	/**
	 * Property groups use a Start call instead of a count; the rows follow and Done completes the
	 * group.
	 */
	public static void setCablePropStart()
	{ try { Manager.getUdecInfo().setCablePropStart(); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setCableProp(int num,float completegrout,float groutElcont,float groutSy,float azimuth,float haddle,float ddelta,float a,float b,
			float c,float d)
	{ try { Manager.getUdecInfo().setCableProp(num,completegrout,groutElcont,groutSy,azimuth,haddle,ddelta,a,b,c,d);  } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setCablePropDone()
	{ try { Manager.getUdecInfo().setCablePropDone(); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setCableElementCount(int n)
	{ try { Manager.getUdecInfo().setCableElementCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setCableElement(int num,int fa,int fb,int cp)
	{ try { Manager.getUdecInfo().setCableElement(num,fa,fb,cp); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setCableElementDone()
	{ }
	public static void setRockboltPropCount(int n)
	{ try { Manager.getUdecInfo().setRockboltPropCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	/**
	 * All rockbolt property values are forwarded positionally, so their order must match the model
	 * method's parameter order exactly.
	 */
	public static void setRockboltProp(int num,int completegrout,int pretensionMode,int groutstatus,int isBelt,float groutEcont,float groutSy,float debond,
	float boltledth,float cohesion1,float cohesion2,float cohesion3,float bShearYield,float gball_int,float head_plate,float coef,float bfriction,float diameter,float grout_diam,float Grout_Tens,
	float grout_shear_strain,float grout_tens_strain,float ultimate)
	{ try { Manager.getUdecInfo().setRockboltProp(num,completegrout,pretensionMode,groutstatus,isBelt,groutEcont,groutSy,debond,boltledth,cohesion1,
		cohesion2,cohesion3,bShearYield,gball_int,head_plate,coef,bfriction,diameter,grout_diam,Grout_Tens,grout_shear_strain,grout_tens_strain,ultimate); }
	catch(Exception ex) { ex.printStackTrace(); } }
	public static void setRockboltPropDone()
	{ try { Manager.getUdecInfo().setRockboltPropDone(); } catch(Exception ex) { ex.printStackTrace(); } }

	public static void setBeamPropStart()
	{ try { Manager.getUdecInfo().setBeamPropStart(); } catch(Exception ex) { ex.printStackTrace(); } }
	/**
	 * The eight trailing values are forwarded in order without interpretation.
	 */
	public static void setBeamProp(int num,float young,float poisson,float xdensity,float cycros,float bo_int,float yieldMoment,float yieldAxial,float len,float mProp1,
			float mProp2,float mProp3,float mProp4,float mProp5,float mProp6,float mProp7,float mProp8)
	{ try { Manager.getUdecInfo().setBeamProp(num,young,poisson,xdensity,cycros,bo_int,yieldMoment,yieldAxial,len,mProp1,mProp2,mProp3,mProp4,mProp5,mProp6,mProp7,mProp8); }
	catch(Exception ex) { ex.printStackTrace(); } }
	/**
	 * Interface properties for a beam are sent separately from its main properties but within the
	 * same Start / Done bracket.
	 */
	public static void setBeamInterfaceProp(int num,float shear_k,float normal_ks,float pbond,float bshear,float tbond,float residual)
	{
		try { Manager.getUdecInfo().setBeamInterfaceProp(num,shear_k,normal_ks,pbond,bshear,tbond,residual); }
	catch(Exception ex) { ex.printStackTrace(); } }
	public static void setBeamPropDone()
	{ try { Manager.getUdecInfo().setBeamPropDone();  } catch(Exception ex) { ex.printStackTrace(); } }

	/**
	 * Rockbolt and beam elements link two nodes (fa, fb) and a property row; their Done callbacks
	 * are empty.
	 */
	public static void setRockboltElementCount(int n)
	{ try { Manager.getUdecInfo().setRockboltElementCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setRockboltElement(int num,int fa,int fb,int rp)
	{ try { Manager.getUdecInfo().setRockboltElement(num,fa,fb,rp); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setRockboltElementDone()
	{
	}
	public static void setBeamElementCount(int n)
	{ try { Manager.getUdecInfo().setBeamElementCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setBeamElement(int num,int fa,int fb,int bp)
	{ try { Manager.getUdecInfo().setBeamElement(num,fa,fb,bp); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setBeamElementDone()
	{
	}
	public static void setReinfNodeCount(int n)
	{ ReinData.resetState();
	try { Manager.getUdecInfo().setReinfNodeCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setReinfNode(int i,float x,float y,int type)
	{ try { Manager.getUdecInfo().setReinfNode(i,x,y,type); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setReinfNodeDone()
	{
		try { Manager.getUdecInfo().setReinfNodeDone(); } catch(Exception ex) { ex.printStackTrace(); }
	}
	public static void setReinfPropStart()
	{ try { Manager.getUdecInfo().setReinfPropStart(); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setReinfProp(int num,float diameter,float shear_unit,float shear_peak,float shear_ult,
		float shear_dr,float tens_unit,float tens_peak,float tens_ult,float tens_dr,float residual)
	{ try { Manager.getUdecInfo().setReinfProp(num,diameter,shear_unit,shear_peak,shear_ult,shear_dr,tens_unit,
		tens_peak,tens_ult,tens_dr,residual); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setReinfPropDone()
	{ try { Manager.getUdecInfo().setReinfPropDone(); } catch(Exception ex) { ex.printStackTrace(); } }

	/**
	 * Supports come as a count, a header per element, then its line segments keyed by element and
	 * segment index.
	 */
	public static void setSupportElementCount(int n)
	{
		try { Manager.getUdecInfo().setSupportElementCount(n); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setSupportElement(int num,int snum,int type)
	{ try { Manager.getUdecInfo().setSupportElement(num,snum,type); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setSupportElementLine(int num,int i,float x1,float y1,float x2,float y2)
	{ try { Manager.getUdecInfo().setSupportElementLine(num,i,x1,y1,x2,y2); } catch(Exception ex) {
	ex.printStackTrace(); } }
	public static void setSupportElementDone()
	{
	}
	public static void setSupportPropStart()
	{ try { Manager.getUdecInfo().setSupportPropStart(); } catch(Exception ex) { ex.printStackTrace(); } }
	/**
	 * Compression and tension values are forwarded in the order given, with no checks.
	 */
	public static void setSupportProp(int num,float unitComp,float peakComp,float ultComp,float yieldComp,float unitTens,float peakTens,float ultTens)
	{ try { Manager.getUdecInfo().setSupportProp(num,unitComp,peakComp,ultComp,yieldComp,unitTens,peakTens,ultTens); } catch(Exception ex) { ex.printStackTrace(); } }
	public static void setSupportPropDone()
	{ try { Manager.getUdecInfo().setSupportPropDone(); } catch(Exception ex) { ex.printStackTrace(); } }

	//jregion
	public static void setJregionCount(int n)
	{ Manager.getUdecInfo().setJregionCount(n);  }
	/**
	 * The first index argument is not forwarded; the region is stored under k.
	 */
	public static void setJregionData(int i,int k,float xc,float yc,float a,float h,float ten,float Cof,float Coh,float alpha)
	{ try { Manager.getUdecInfo().setJregion(k,xc,yc,a,h,ten,Cof,Coh,alpha);  }
		catch(Exception ex) { ex.printStackTrace(); }	}
	public static void setJregionDone() { }
	//system
	public static void setEndModelData()
	{
		// Final call of a model transfer, letting the model object finish everything received
		// since the counts began.
		try { Manager.getUdecInfo().setEndModelData(); } catch(Exception ex) { ex.printStackTrace(); }
	}
}
