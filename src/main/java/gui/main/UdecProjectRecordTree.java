/*
 * Filters each command entered in the program before it runs, deciding whether it is executed and
 * whether it is appended to the open state of the project record tree, and rewrites older record
 * text into newer syntax. testRecordText works on a whole record string line by line and adds one
 * to MainUdec.udecconversioncount for each rewritten line. verifyCommand is called once per
 * command; its boolean result tells the caller whether to execute the command, while recording
 * happens through appendOpenRecord at its end. It relies on flags kept across calls (titleFlag,
 * labelFlag, defineFlag, defineCommandFlag, bAutoMode, bSimulateMode, currentOpen), so the verdict
 * for one line can depend on earlier lines.
 */
package gui.main;

import gui.kernel.PTNode;
import gui.kernel.ProjectRecordTree;
import gui.kernel.Ui;
import gui.util.Convert;

import javax.swing.tree.TreePath;

class UdecProjectRecordTree extends ProjectRecordTree {  
	
		/**
		 * Returns content unchanged unless MainUdec.udecversion is 6; otherwise rebuilds it line
		 * by line with every output line ending in a newline, so a record without a final newline
		 * gains one and an empty record stays empty. Lines that match no convertible form, or
		 * whose numbers fail to parse, are copied as they were.
		 */
		public String testRecordText(String content) {
			if(MainUdec.udecversion!=6) return content;
			String linestar;
			String line;
			String rest;
			int pos,pos3;
			double r1,r2,r3,r4;
			StringBuffer str = new StringBuffer();
			
			//--- convert old table and range syntax line by line
			while(content.length()>0){
				// Cut off the next line; a last piece without a newline is taken whole and empties
				// content, ending the loop. A carriage return before the newline stays part of the
				// line.
				pos = content.indexOf("\n");
				if(pos>=0){
					line = content.substring(0,pos);
					content = content.substring(pos+1);
				}
				else{
					line = content;
					content = "";
				}
				String[] tokens;
				// The test is case sensitive and needs "table " at the very start of the line.
				if(line.indexOf("table ")==0){
					// Rewrites "table N rest" as "table N add rest" when there is no "delete" and
					// something follows the number, e.g. "table 3 0,0 5,2" becomes "table 3 add
					// 0,0 5,2"; "table 3" alone is kept as is.
					if(line.indexOf("delete")<0 && line.substring(6).trim().indexOf(" ")>=0){
					  line = line.substring(6).trim();
					  pos = line.indexOf(" ");
						String name = line.substring(pos+1);
						int number = Convert.getInt(line.substring(0,pos));
						line = "table "+number+" add "+name;
						str.append(line+"\n");
					  MainUdec.udecconversioncount++;
						continue;
					}
					else{
						str.append(line+"\n");
						continue;
					}
				}
				// A range clause needs " range " after at least one character, so pos3 of 0 or -1
				// leaves the line untouched; linestar keeps the text before the clause and rest
				// the text after its seven characters.
				pos3 = line.indexOf(" range ");
				if(pos3<=0){
					str.append(line+"\n");
					continue;
				}
				linestar = line.substring(0,pos3);
				rest = line.substring(pos3+7);
				// Since pos3 > 0 already proves a space exists, this only skips lines that begin
				// with a space.
				if(line.indexOf(" ")<=0){
					str.append(line+"\n");
					continue;
				}
				// Conversion happens only for exactly four or five tokens after range; any other
				// count keeps the line.
				tokens = Convert.extractTokens(rest);
				// Four numbers become pos-x and pos-y pairs, and doubles print with a decimal
				// point, e.g. "zone range 0 10 -5 5" becomes "zone range pos-x 0.0,10.0 pos-y
				// -5.0,5.0 ; CONVERTED RANGE".
				if (tokens.length == 4) {
					try {
						r1 = Convert.getDoubleExcept(tokens[0]);
						r2 = Convert.getDoubleExcept(tokens[1]);
						r3 = Convert.getDoubleExcept(tokens[2]);
						r4 = Convert.getDoubleExcept(tokens[3]);
						MainUdec.udecconversioncount++;
						str.append(linestar+" range pos-x "+r1+","+r2+" pos-y "+r3+","+r4+
																		" ; CONVERTED RANGE\n");
					} catch (NumberFormatException e) {
						str.append(line+"\n");
					}
				  continue;
				}
				else if (tokens.length == 5) {
					// Five tokens convert only when the first is "annulus"; the next four become
					// the center pair and the radius pair.
					if(!tokens[0].equals("annulus")){
						str.append(line+"\n");
					  continue;
					}
					try {
						r1 = Convert.getDoubleExcept(tokens[1]);
						r2 = Convert.getDoubleExcept(tokens[2]);
						r3 = Convert.getDoubleExcept(tokens[3]);
						r4 = Convert.getDoubleExcept(tokens[4]);
						MainUdec.udecconversioncount++;
						str.append(linestar+" range annulus center "+r1+","+r2+" radius "+r3+","+r4+
																		" ; CONVERTED RANGE\n");
					} catch (NumberFormatException e) {
						str.append(line+"\n");
					}
					continue;
				}
			  str.append(line+"\n");
			}
			return str.toString();
		}
  
    //---- interpret commands on the fly
    public boolean verifyCommand(String command) {
        // Returning true lets the command run and false suppresses it; bResult becomes false in
        // simulate mode, so imported commands can be recorded without running. With recording
        // disabled every command runs and nothing is recorded.
        if (!isRecordEnabled())
            return true;

        // Commands accepted by verifyCommandSpecial run without any further screening or recording
        // here.
        if (verifyCommandSpecial(command))
            return true;

        String cmdtxt = command.trim();
        // A blank line still goes into the open record as an empty line and runs.
        if (cmdtxt.length() == 0) {
            appendOpenRecord("\n");
            return true;
        }
				Ui.warnIfNotEventThread();
        boolean bResult = true;
				// addFlag is cleared here and set only just before the final append, so after the
				// call it shows whether this command reached the record.
				addFlag = false;
        if (bSimulateMode) //special case for importing
            bResult = false;

        // A "program cust" command sets titleFlag, which lets the very next command pass
        // unrecorded and then clears itself.
        if (titleFlag) {
            titleFlag = false;
            return bResult;
        }
        if (cmdtxt.length() >= 12 && cmdtxt.substring(0, 12).toLowerCase().equals("program cust")) {
            titleFlag = true;
            return bResult;
        }
        // Case-sensitive match anywhere in the line, checked before the define-block handling, so
        // any line containing "label" stays out of the record.
        if (cmdtxt.indexOf("label") >= 0)
            return bResult;

        // These set options pass on for execution but are kept out of the record.
        if (cmdtxt.length() >= 9 && cmdtxt.substring(0, 9).toLowerCase().equals("set sgrid"))
            return bResult;
        if (cmdtxt.length() >= 9 && cmdtxt.substring(0, 9).toLowerCase().equals("set pline"))
            return bResult;
        if (cmdtxt.length() >= 7 && cmdtxt.substring(0, 7).toLowerCase().equals("set log"))
            return bResult;
        if (cmdtxt.length() >= 12 && cmdtxt.substring(0, 12).toLowerCase().equals("set autoname"))
            return bResult;
        
        // quit returns true even in simulate mode, so it runs in every mode once the console is
        // shown.
        if (cmdtxt.length() >= 4 && cmdtxt.substring(0, 4).toLowerCase().equals("quit")) {
					Manager.getBridge().sendShowConsole(true);
					return true; //return true and execute quit directly
				}
                  
        // Until a state is current, commands pass on but nothing is recorded.
        if (getCurrentState() == null)
            return bResult; //ignore command until a state is open

        // These ! switches only change the mode flags and are neither executed nor recorded;
        // leaving auto or simulate mode also clears the busy indicator.
        if (cmdtxt.equals("!auto=on")) {
            bAutoMode = true;
            updateRecordViewState();
            return false;
        } else if (cmdtxt.equals("!auto=off")) {
            bAutoMode = false;
            updateRecordViewState();
            Manager.getMainFrame().showBusy(false);
            return false;
        } else if (cmdtxt.equals("!simulate=on")) {
            bSimulateMode = true;
            return false;
        } else if (cmdtxt.equals("!simulate=off")) {
            bSimulateMode = false;
            Manager.getMainFrame().showBusy(false);
            return false;
        }
        
        //---- strip off first keyword, compare to command names, and handle record edge cases
        String cmd = Convert.getCommandToken(cmdtxt).toUpperCase(); //command token always first
        // cmdargs takes what follows the token plus one separator character, trimmed and cut at
        // the first semicolon; if the token is "solve", "solve elastic ; note" gives cmdargs
        // "elastic ".
        String cmdargs = "";
        if (cmd.length() < cmdtxt.length()) {
            cmdargs = cmdtxt.substring(cmd.length() + 1).trim();
            int pos = cmdargs.indexOf(";");
            if (pos >= 0) //strip embedded comments
                cmdargs = cmdargs.substring(0, pos);
        }

        // When set, labelFlag lets exactly one command through unrecorded and is then cleared.
        if (labelFlag) {
            labelFlag = false;
            return bResult;
        }

        // While defineFlag is set the keyword chain below is skipped, so define-block lines not
        // filtered above fall through and are recorded; COMMAND to ENDCOMMAND sections skip the
        // width check.
        if (defineFlag) { //check fish lines inside a define block
            if (Convert.matchCommand(cmd, "END", 3))
                defineFlag = false;
            else if (Convert.matchCommand(cmd, "COMMAND", 7))
                defineCommandFlag = true;
            else if (Convert.matchCommand(cmd, "ENDCOMMAND", 10) ||
                     Convert.matchCommand(cmd, "END_COMMAND", 11))
                defineCommandFlag = false;
            else if (!defineCommandFlag) {//line by line inside fish
                String str = cmdargs.trim();
                // Each single quote toggles iquote, so a semicolon inside a quoted string does not
                // end the line.
                int pos = -1; //cut at the first semicolon outside single quotes
				        int iquote = 0;
				        for (int j=0; j<str.length(); j++) {
					        if (str.charAt(j)=='\'') iquote = 1-iquote;
					        else if (iquote==0 && str.charAt(j)==';') {
						        pos=j;
						        break;
					        }
				        }
                if (pos >= 0) {
                    str = str.substring(0, pos);
                }
                str = str.trim();
                // Only the text after the first token is measured; beyond 78 characters a warning
                // shows the first 78, but the line still passes on and is recorded.
                if (str.length() > 78) {      
                    String st1 = str.substring(0, 78);
                    Ui.messageDialog("Warning: Fish line too wide",
                        "Fish function line exceeds 78 characters:\n" +
                        st1 + "...\n\n" +
                        "The Fish interpreter truncates characters beyond this limit.\n" +
                        "This truncation may or may not cause an error message.\n" +
                        "The line must be rewritten to execute correctly!");                                               
                }
            }
        } else if (Convert.matchCommand(cmd, "DEFINE", 3))
            defineFlag = true;
        else if (cmd.length() >= 1 && cmd.charAt(0) == '!') {
            // !STARTSTATE stores the name in sStateName and selects and scrolls to the tree node
            // of that name if it exists; other ! commands besides !REBUILDONE pass unrecorded.
            if (Convert.matchCommand(cmd, "!STARTSTATE", 11)) {
                sStateName = cmdargs;
                PTNode node = rootNode.findName(cmdargs, null);
                if (node != null) {
                    TreePath tpath = new TreePath(dtm.getPathToRoot(node));
                    if (tpath != null) {
                        tree.setSelectionPath(tpath);
                        tree.scrollPathToVisible(tpath);
                    }
                }
                return false; //only select the state, no rebuild
            }
						else
						if (Convert.matchCommand(cmd, "!REBUILDONE", 11)) {
								// rebuildAllStates runs in place of executing the command.
								rebuildAllStates();
								return false; //we don't need to execute this
						}
						else
								return bResult;
        } else if (Convert.matchCommand(cmd, "WINDOW", 1)) {
				// WINDOW and MOVIE commands pass on but are not recorded.
				return bResult;
			  }      
        else if (Convert.matchCommand(cmd, "MOVIE", 3)) {
				return bResult;
				}
        else if (Convert.matchCommand(cmd, "CYCLE", 3) ||
                 Convert.matchCommand(cmd, "SOLVE", 3) ||
                 Convert.matchCommand(cmd, "STEP", 3)) {
            //ignore bogus cycle steps
            if (Convert.matchCommand(Convert.getCommandToken(cmdargs).toUpperCase(),
                                     "CONTINUE", 3)) {
                // A cycle, solve or step whose first argument is CONTINUE passes on unrecorded.
                return bResult;
            }
            // cycleType becomes 0 only for SOLVE whose arguments contain ELAS or FOS in any case,
            // e.g. "solve fos" gives 0 and "cycle 500" gives 1; after the dialog is prepared the
            // command falls through to be recorded.
            int cycleType = 1; //not elastic
            if (Convert.matchCommand(cmd, "SOLVE", 3)) {
                String upperargs = cmdargs.toUpperCase();
                if (upperargs.indexOf("ELAS") >= 0 ||
                    upperargs.indexOf("FOS") >= 0)
                    cycleType = 0; //elastic or FOS
            }
						Manager.getBridge().initializeCyclingDialog(cycleType);
        } else if (Convert.matchCommand(cmd, "BLOCK", 3)) {        
            // Only GIICSET and ALTPLOT skip the record, returning true even in simulate mode;
            // other BLOCK commands are recorded.
            String scmd = Convert.getCommandToken(cmdargs).toUpperCase();
            if (Convert.matchCommand(scmd, "GIICSET", 5)) {
							return true;
            }
						else
            if (Convert.matchCommand(scmd, "ALTPLOT", 4)) {
							return true;
            }
        } else if (Convert.matchCommand(cmd, "SET", 3)) {
            // The first argument becomes scmd and the rest becomes cmdargs, split and cut at a
            // semicolon as the main command was.
            String cmdArgsAll = cmdargs;
            cmdargs = Convert.getCommandToken(cmdargs).toUpperCase();
            String scmd = cmdargs;
            cmdargs = "";
            if (scmd.length() < cmdArgsAll.length()) {
                cmdargs = cmdArgsAll.substring(scmd.length() + 1).trim();
                int pos = cmdargs.indexOf(";");
                if (pos >= 0) //strip embedded comments
                    cmdargs = cmdargs.substring(0, pos);
            }    
						// These SET subcommands run in every mode and are never recorded; any
						// other SET falls through to recording.
						if(Convert.matchCommand(scmd, "PLOT", 3)) {
							return true;
            }
						else
						if(Convert.matchCommand(scmd, "SQUARE", 3)) {
							return true;
            }
						else
						if(Convert.matchCommand(scmd, "OUTPUT", 3)) {
							return true;
            }
						else
						if(Convert.matchCommand(scmd, "LEGEND", 3)) {
							return true;
            }
        } else if (Convert.matchCommand(cmd, "MODEL", 1)) {
            String cmdArgsAll = cmdargs;
            cmdargs = Convert.getCommandToken(cmdargs).toUpperCase();
            String scmd = cmdargs;
            cmdargs = "";
            if (scmd.length() < cmdArgsAll.length()) {
                cmdargs = cmdArgsAll.substring(scmd.length() + 1).trim();
                int pos = cmdargs.indexOf(";");
                if (pos >= 0) //strip embedded comments
                    cmdargs = cmdargs.substring(0, pos);
            }    

            // model new clears the model first and stops there in auto mode; otherwise it closes
            // the open state, resets the console, makes newnode current and removes the temporary
            // state, returning before the record append.
            if (Convert.matchCommand(scmd, "NEW", 3)) {
								Manager.getMainFrame().clearModel();
							
								if (bAutoMode)
										return bResult;
							
							  if (isCurrentOpen())
									setCurrentOpen(false);

                if (Manager.getConsole() != null) {
                    Manager.getConsole().resetState();
                }

                if (currentNode != newnode) {
                    makeCurrentState(newnode, false);
                }

                deleteTempState();

                //reset data objects
                Manager.getMainFrame().invalidateAllPlots();

                return bResult;
            } else if (Convert.matchCommand(scmd, "RESTORE", 3)) {
                // An unsaved open state needs confirmation before restoring; simulate mode closes
                // it without asking, and a refusal drops the command.
                cmdargs = Convert.removeSingleQuotes(cmdargs);
                if (!bAutoMode && isCurrentOpen()) {
                    if (bSimulateMode ||
                        Ui.confirmDialog("Warning",
                        "Restore command issued while current state is not saved.\nDo you want to continue?"))
                        setCurrentOpen(false);
                    else
                        return false;
                }

                // With no file given, udec.sav is restored; the command runs only if addRestore
                // succeeds and bResult is true.
                if (cmdargs.length() == 0) { //restore file not specified
                    cmdargs = "udec.sav";
                }

                return addRestore(Convert.removeSingleQuotes(cmdargs)) && bResult;
            } else if (Convert.matchCommand(scmd, "SAVE", 2)) {
              
								// When simulating with no open state, a placeholder named with
								// fourteen spaces and holding ";Empty state" is added and
								// selected.
								if (bSimulateMode && !isCurrentOpen()) { //special case for simulated import
									addState("              ", "", "");
									selectCurrentState();
									tepRecord.ta.setText(";Empty state");
								}
              
                // A save with no arguments or no open state is neither executed nor recorded.
                if (cmdargs.length() == 0 || !isCurrentOpen())
                    return false;
                else {
                  if (cmdargs.length() == 0) { //save file not specified
                      cmdargs = "udec.sav";
                  }

                  String savename = null;
                  // The first token is the state name and an optional second token the save file
                  // name, single quotes removed; "save stage1 'a.sav'" gives stage1 and a.sav.
                  String[] sa = Convert.extractTokens(cmdargs);
                  if (sa.length > 1) {
                      savename = Convert.removeSingleQuotes(sa[1]);
                  }
                  if (sa.length > 0)
                      cmdargs = Convert.removeSingleQuotes(sa[0]).trim();

                  //check for previous or duplicate names
                  if (!bAutoMode) {
                      String curName = getCurrentState().getName();
                      if (!cmdargs.equals(curName) && doesStateNameExist(cmdargs)) {
                          if (bSimulateMode)
                              Ui.messageDialog("Warning", "Import halted. Attempt made to save a state by a name already in the tree.");
                          else
                              Ui.messageDialog("Warning", "That name exists elsewhere in the record.\n" +
                                                                         "Please specify a different name.\n" +
                                                                         "[save " + cmdargs + "] canceled.\n");
                          //remove commands from command buffer
                          Manager.getBridge().clearCommands();
                          return false;
                      }
                      if (!curName.equals("new") && !curName.equals("              ")) {
                          if (!cmdargs.equals(curName)) {
                              Ui.messageDialog("Warning", "You can not save a previously named state [" + curName + "] with a new name [" + cmdargs + "].\n" +
                                                                         "if you want to offer a different filename, go to the record tree, and press save and then rename by right-clicking.\n" +
                                                                         "[save " + cmdargs + "] canceled.\n");
                              //remove commands from command buffer
                              Manager.getBridge().clearCommands();
                              return false;
                          }
                      }
                  }

									// The open state is closed and handed to addSave, and a
									// "!timestamp" command is queued unless the name contains
									// ";$"; the method returns before the final append.
									setCurrentOpen(false); //close state before saving
									addSave(cmdargs, savename);
									if (cmdargs.indexOf(";$") < 0)
									{
											//timestamp immediately
											Manager.getBridge().commandPush("!timestamp");
									}
                   return bResult;
                }
            }
        } else if (Convert.matchCommand(cmd, "NEW", 1)) {
								// Plain NEW repeats the model new steps.
								Manager.getMainFrame().clearModel();
								
                if (bAutoMode)
                    return bResult;

                if (isCurrentOpen())
                    setCurrentOpen(false);
                if (Manager.getConsole() != null) {
                    Manager.getConsole().resetState();
                }
                if (currentNode != newnode) {
                    makeCurrentState(newnode, false);
                }

                deleteTempState();

                //reset data objects
                Manager.getMainFrame().invalidateAllPlots();

                return bResult;
      }  else if (Convert.matchCommand(cmd, "PLOT", 2)) {
                // Arguments beginning "PEN " in any case pass unrecorded; every other plot is
                // replaced by a queued "!newplot" request with the same arguments.
                if (cmdargs.toUpperCase().indexOf("PEN ") == 0)
                    return bResult;
								
                //request a new plot instead
								String str2 = "!newplot "+cmdargs;

								Manager.getBridge().commandPush(str2);
								
								return false; //the plot command itself is not executed
      }	
			else
      if (Convert.matchCommand(cmd, "LIST", 2)) 
				return bResult;
			else
      if (Convert.matchCommand(cmd, "PRINT", 2)) 
				return bResult;
			else
      if (Convert.matchCommand(cmd, "GUI", 2)) 
				return bResult;
			else
      if (Convert.matchCommand(cmd, "GIIC", 2)) 
				return bResult;
			else
      if (Convert.matchCommand(cmd, "HELP", 1)) 
				return bResult;
			else
      if (Convert.matchCommand(cmd, "RETURN", 3)) 
				return bResult;
			else
      if (Convert.matchCommand(cmd, "SYSTEM", 3)) {
				// A system command passes unrecorded only if its arguments contain $; otherwise it
				// is recorded.
				if (cmdargs.indexOf("$")>=0){
					return bResult;
				}
			}
			else
			if (Convert.matchCommand(cmd, "RESTORE", 1)) {
					// Top-level RESTORE keeps the confirmation and default-file rules of model
					// restore.
					cmdargs = Convert.removeSingleQuotes(cmdargs);
					if (!bAutoMode && isCurrentOpen()) {
							if (bSimulateMode ||
									Ui.confirmDialog("Warning",
									"Restore command issued while current state is not saved.\nDo you want to continue?"))
									setCurrentOpen(false);
							else
									return false;
					}

							if (cmdargs.length() == 0) { //restore file not specified
									cmdargs = "udec.sav";
							}

							return addRestore(Convert.removeSingleQuotes(cmdargs)) && bResult;
			} else if (Convert.matchCommand(cmd, "SAVE", 2)) {

							// Unlike model save, an empty top-level save shows a message outside
							// simulate mode and adds no placeholder state.
							if (cmdargs.length() == 0 || !isCurrentOpen()) {
									if (!bSimulateMode)
											Ui.messageDialog("Message", "Record is empty. Save operation has been ignored.");
									return false;
							}
			else {
				// Name checks, closing the state and timestamp queueing match the model save
				// branch.
				if (cmdargs.length() == 0)  //save file not specified
                      cmdargs = "udec.sav";
                  String savename = null;
                  String[] sa = Convert.extractTokens(cmdargs);
                  if (sa.length > 1) {
                      savename = Convert.removeSingleQuotes(sa[1]);
                  }
                  if (sa.length > 0)
                      cmdargs = Convert.removeSingleQuotes(sa[0]).trim();

                  //check for previous or duplicate names
                  if (!bAutoMode) {
                      String curName = getCurrentState().getName();
                      if (!cmdargs.equals(curName) && doesStateNameExist(cmdargs)) {
                          if (bSimulateMode)
                              Ui.messageDialog("Warning", "Import halted. Attempt made to save a state by a name already in the tree.");
                          else
                              Ui.messageDialog("Warning", "That name exists elsewhere in the record.\n" +
                                                                         "Please specify a different name.\n" +
                                                                         "[save " + cmdargs + "] canceled.\n");
                          //remove commands from command buffer
                          Manager.getBridge().clearCommands();
                          return false;
                      }
                      if (!curName.equals("new") && !curName.equals("              ")) {
                          if (!cmdargs.equals(curName)) {
                              Ui.messageDialog("Warning", "You can not save a previously named state [" + curName + "] with a new name [" + cmdargs + "].\n" +
                                                                         "if you want to offer a different filename, go to the record tree, and press save and then rename by right-clicking.\n" +
                                                                         "[save " + cmdargs + "] canceled.\n");
                              //remove commands from command buffer
                              Manager.getBridge().clearCommands();
                              return false;
                          }
                      }
                  }

									setCurrentOpen(false); //close state before saving
									addSave(cmdargs, savename);
									if (cmdargs.indexOf(";$") < 0)
									{
											//timestamp immediately
											Manager.getBridge().commandPush("!timestamp");
									}
                   return bResult;
            }
			}

        // The untrimmed command is checked, so " ;$" anywhere after its first character lets it
        // pass unrecorded.
        if (command.indexOf(" ;$")>0){
					return bResult;
				}        
        // A recordable command arriving while no state is open starts a new state so the line has
        // a place in the record.
        if (!currentOpen) {
            openNewState();
        }
	      addFlag = true;
        Manager.setStatus("> " + command);
        // The record receives the untrimmed command followed by a newline.
        appendOpenRecord(command + "\n");
        return bResult;
    }
  
}
