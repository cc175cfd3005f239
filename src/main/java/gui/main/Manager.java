/*
 * Extends BaseManager with a single process-wide manager: static accessors all read from one
 * instance kept in the static field manager. Setup is ordered. setNewManager builds the instance,
 * which registers itself with BaseManager, and then initManager fills in its material,
 * configuration, UDEC and C++ model records. Calling a static getter before setNewManager
 * dereferences a null manager and throws NullPointerException. The class also keeps the host UDEC
 * version and run-mode code type. It passes new, save and restore events to the main frame's
 * saved-file list, and decides whether a new execution may start on the current project record.
 */
package gui.main;

import gui.kernel.BaseManager;
import gui.kernel.ColorInfo;
import gui.kernel.ProjectRecordTree;
import gui.kernel.Ui;
import gui.kernel.plot.Display;
import gui.kernel.plot.ViewPane;
import gui.main.mat.beam.BeamMatInfo;
import gui.main.mat.block.BlockMatInfo;
import gui.main.mat.cable.CableMatInfo;
import gui.main.mat.domain.DomainMatInfo;
import gui.main.mat.joint.JointMatInfo;
import gui.main.mat.rein.ReinMatInfo;
import gui.main.mat.rock.RockMatInfo;
import gui.main.mat.support.SupportMatInfo;
import gui.main.mat.zone.ZoneMatInfo;
import gui.main.tools.UdecInfo;
import gui.util.CodeVersion;
import gui.util.Debug;

import java.awt.Color;

public class Manager extends BaseManager {
    // ********************** Versions ********************************* 
    private static final CodeVersion version = new CodeVersion(1.5f, 414, 0, 0, 0);

    /**
     * Host version parts set through setUdecVersion. They stay 0 and 0 until it is called.
     */
    private static float udecversion;
    private static int udecsubversion;

    /**
     * The single shared instance that every static accessor below reads. It is set by
     * setNewManager.
     */
    protected static Manager manager;

    // ********************** Code types ********************************* 
    public static final int CODE_MAIN = 1;
    public static final int CODE_RECORDONLY = 2;

    /**
     * String concatenation turns version into text through its toString. The instance method
     * getManagerCodeVersion returns the same text.
     */
    public static String getGIICCodeVersion() {
        return "" + version;
    }

    @Override
    public String getManagerCodeVersion() {
        return "" + version;
    }

    public static float getUdecVersion() {
        return udecversion;
    }

    public static int getUdecSubversion() {
        return udecsubversion;
    }

    /**
     * Both parts are set together so the version string never mixes an old number with a new
     * subversion.
     */
    public static void setUdecVersion(float udecversion, int udecsubversion) {
        Manager.udecversion = udecversion;
        Manager.udecsubversion = udecsubversion;
    }

    @Override
    public String getManagerHostVersionString() {
        // Joins the two parts with dots; for example 7.0f and 2 give "UDEC v7.0.2", since a float
        // always prints with its decimal part.
        return "UDEC v" + getUdecVersion() + "." + getUdecSubversion();
    }


    // ********************** Fundamental constants ********************************* 
    public static float defaultgravity = 9.81f;

    // ********************** Run modes ********************************* 
    public static int iCodeType = 0;

    // Accepts code types 1 to 3
    public static void setCodeType(int iCodeType) {
        // Accepts 1 to 3 even though only codes 1 and 2 are named. Out-of-range input such as 0 or
        // 4 is reported on stderr, and the previous value is kept.
        if (iCodeType < CODE_MAIN || iCodeType > 3) {
            System.err.println("*** Bad code type=" + iCodeType);
            return;
        }
        Manager.iCodeType = iCodeType;
    }

    /**
     * iCodeType starts at 0, so this method and isRecordOnlyUdec both return false until
     * setCodeType is called with a valid code.
     */
    public static boolean isMainUdec() {
        return iCodeType == CODE_MAIN;
    }

    public static boolean isRecordOnlyUdec() {
        return iCodeType == CODE_RECORDONLY;
    }

    // ********************** Color info ********************************* 
    public static ColorInfo ciGravity = new ColorInfo("Gravity symbol", "Model", new Color(0, 200, 0), false);
    public static ColorInfo ciGravity0 = new ColorInfo("No gravity symbol", "Model", new Color(255, 0, 0), false);

    // ********************** Codes ********************************* 
    protected ConfigInfo configinfo;
    protected CppModelInfo cppmodelinfo;
    protected CppJModelInfo cppjmodelinfo;

    /**
     * The constructor registers the new instance through setManager. This call must come before
     * initManager, which writes into manager.
     */
    public static void setNewManager() {
        manager = new Manager();
    }

    /**
     * Replaces every record with a fresh object. That includes cppmodelinfo and cppjmodelinfo,
     * even if the lazy getters had already created them.
     */
    public static void initManager() {
        manager.udecInfo = new UdecInfo();
        manager.zonematinfo = new ZoneMatInfo();
        manager.jmatinfo = new JointMatInfo();
        manager.blockmatinfo = new BlockMatInfo();
        manager.domainmatinfo = new DomainMatInfo();
        manager.beammatinfo = new BeamMatInfo();
        manager.rockboltmatinfo = new RockMatInfo();
        manager.cablematinfo = new CableMatInfo();
        manager.reinmatinfo = new ReinMatInfo();
        manager.supportmatinfo = new SupportMatInfo();
        manager.configinfo = new ConfigInfo();
        manager.cppmodelinfo = new CppModelInfo();
        manager.cppjmodelinfo = new CppJModelInfo();
    }

    public Manager() {
        Debug.messageConstructor("", this);
        setManager(this);
    }
    
    // ***************** Hooks ******************
    protected void setManagerBridgeInfo(BridgeInfo bridgeinfo) {
        // Sets both this instance's field and the BaseManager bridge, so the two stay in step. The
        // static setBridgeInfo does the same.
        this.bridgeinfo = bridgeinfo;
        setBridge(bridgeinfo);
    }

    /**
     * Creates a BridgeInfo on first use. It is synchronized so that concurrent callers share one
     * object. The static getBridgeInfo does not create one and can return null.
     */
    protected synchronized BridgeInfo getManagerBridgeInfo() {
        if (bridgeinfo == null) {
            bridgeinfo = new BridgeInfo();
        }
        return bridgeinfo;
    }

    protected synchronized ViewPane getManagerViewPane() {
        return viewpane;
    }

    protected void setManagerViewPane(ViewPane viewpane) {
        this.viewpane = viewpane;
    }

    /**
     * Lazily creates the tool display on first use. The static getToolDisplay returns the field
     * directly and may return null.
     */
    protected synchronized Display getManagerToolDisplay() {
        if (tooldisplay == null) {
            tooldisplay = new Display("Manager display");
        }
        return tooldisplay;
    }

    protected void setManagerToolDisplay(Display tooldisplay) {
        this.tooldisplay = tooldisplay;
    }

    /**
     * The two C++ model getters below create their records on demand, so they work even before
     * initManager. The static getters return the fields as they stand.
     */
    protected synchronized CppModelInfo getManagerCppModelInfo() {
        if (cppmodelinfo == null) {
            cppmodelinfo = new CppModelInfo();
        }
        return cppmodelinfo;
    }

    protected synchronized CppJModelInfo getManagerCppJModelInfo() {
        if (cppjmodelinfo == null) {
            cppjmodelinfo = new CppJModelInfo();
        }
        return cppjmodelinfo;
    }

// ****************  Integration ********************* 
    @Override
    protected void notifyManagerNew() {
        // Marks the main frame's saved-file list as new. This and the two hooks below require
        // getMainFrame to return a frame.
        getMainFrame().savefilelist.setNew();
    }

    @Override
    protected void notifyManagerSave(String dir, String name) {
        // true marks a save and false (in the restore hook) marks a restore, for the same dir and
        // name pair.
        getMainFrame().savefilelist.addFile(true, dir, name);
    }

    @Override
    protected void notifyManagerRestore(String dir, String name) {
        getMainFrame().savefilelist.addFile(false, dir, name);
    }

    // ********************************* Static Access ****************************************************
    public static ConfigInfo getConfigInfo() {
        // Returns whatever initManager assigned. It is null if initManager has not run yet.
        return manager.configinfo;
    }

    // **************** Bridge Settings ********************
    protected BridgeInfo bridgeinfo = null;

    public static void setBridgeInfo(BridgeInfo bridgeinfo) {
        manager.bridgeinfo = bridgeinfo;
        setBridge(bridgeinfo);
    }

    public static BridgeInfo getBridgeInfo() {
        return manager.bridgeinfo;
    }
    
    // ********************** UDEC info ********************************* 
    protected UdecInfo udecInfo;

    public static UdecInfo getUdecInfo() {
        return manager.udecInfo;
    }    

    // ********************** Display settings ********************************* 
    protected ViewPane viewpane = null;

    public static ViewPane getViewPane() {
        return manager.viewpane;
    }

    public static void setViewPane(ViewPane viewpane) {
        manager.viewpane = viewpane;
    }

    // ******************** Tool display ******************

    protected Display tooldisplay = null;

    public static void setToolDisplay(Display tooldisplay) {
        manager.tooldisplay = tooldisplay;
    }

    public static Display getToolDisplay() {
        return manager.tooldisplay;
    }

    // **************** Material records ********************
    protected ZoneMatInfo zonematinfo;
    protected JointMatInfo jmatinfo;
    protected BlockMatInfo blockmatinfo;
    protected DomainMatInfo domainmatinfo;
    protected BeamMatInfo beammatinfo;
    protected RockMatInfo rockboltmatinfo;
    protected CableMatInfo cablematinfo;
    protected ReinMatInfo reinmatinfo;
    protected SupportMatInfo supportmatinfo;

    public static ZoneMatInfo getZoneMatInfo() {
        return manager.zonematinfo;
    }

    public static JointMatInfo getJointMatInfo() {
        return manager.jmatinfo;
    }

    public static BlockMatInfo getBlockMatInfo() {
        return manager.blockmatinfo;
    }

    public static DomainMatInfo getDomainMatInfo() {
        return manager.domainmatinfo;
    }

    public static BeamMatInfo getBeamMatInfo() {
        return manager.beammatinfo;
    }

    public static RockMatInfo getRockboltMatInfo() {
        return manager.rockboltmatinfo;
    }

    public static CableMatInfo getCableMatInfo() {
        return manager.cablematinfo;
    }

    public static ReinMatInfo getReinMatInfo() {
        return manager.reinmatinfo;
    }

    public static SupportMatInfo getSupportMatInfo() {
        return manager.supportmatinfo;
    }

    // **************** C++ Models ********************
    public static CppModelInfo getCppModelInfo() {
        return manager.cppmodelinfo;
    }

    public static CppJModelInfo getCppJModelInfo() {
        return manager.cppjmodelinfo;
    }

    // **************** Model testing ********************

    public static boolean testForNewExecution() {
        // A project record that is not a ProjectRecordTree, including null, lets the execution
        // start with no checks or state change.
        if (!(getProjectRecord() instanceof ProjectRecordTree)) {
            return true;
        }
        ProjectRecordTree projectRecord = (ProjectRecordTree) (getProjectRecord());
        // The confirmation and cancellation below only apply when the current record is open.
        // Otherwise the method goes straight to creating the new state.
        if (projectRecord.isCurrentOpen()) {
            // The user is asked only when the giConfirmNew option is on. Declining returns false
            // and leaves the current record untouched.
            if (Ui.giConfirmNew.getBoolean()) {
                String str = "Do you want continue?\n(This will erase changes in current record)";
                if (!Ui.confirmDialogYes("Warning: Unsaved model state", str)) {
                    return false;
                }
            }
            // An active FISH editor cancels through its own record. Otherwise the open state is
            // cancelled directly with false.
            if (getFishEditor().isActive()) {
                getFishEditor().cancelRecord();
            } else {
                projectRecord.cancelCurrentState(false);
            }
        }
        // Reached on every path that did not return earlier, so a true result always means a new
        // current state was made.
        projectRecord.makeNewStateCurrent();
        return true;
    }
}
