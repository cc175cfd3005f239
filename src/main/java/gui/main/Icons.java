/*
 * Holds the program's shared icons as public static Icon2 fields, all assigned in one pass by
 * loadIcons from image files under a fixed subfolder of a given root directory. Each field is null
 * until loadIcons runs, so it must be called before any code reads these icons. Calling it again
 * replaces each assigned field with a new Icon2 object. Most icons are built from two file names,
 * one ending in _grn and the same name without it. A few take a single file name.
 */
package gui.main;

import gui.kernel.Icon2;

/**
 * All members are static, so there is one icon set shared by every caller and no instance of this
 * class is needed.
 */
public class Icons {

    /**
     * Stage icons, the first fields assigned in loadIcons, each from a stage-named _grn file and
     * its plain counterpart.
     */
    public static Icon2 iiStageBuild;
    public static Icon2 iiStageAlter;
    public static Icon2 iiStageMat;
    public static Icon2 iiStageInsitu;
    public static Icon2 iiStageUtil;
    public static Icon2 iiStageStruct;
    public static Icon2 iiStageSet;
    public static Icon2 iiStagePlot;
    public static Icon2 iiStageRun;
    /**
     * Several fields are declared on one line here and below. Declaration order has no bearing on
     * the order in which loadIcons assigns them.
     */
    public static Icon2 iiBuildBlock;    public static Icon2 iiBuildGeo;    public static Icon2 iiAddGeo;
    public static Icon2 iiAddGeoWide;
    public static Icon2 iiVirtual;
    public static Icon2 iiVirtualOff;
    public static Icon2 iiVirtualOn;
    public static Icon2 iiClearGeo;
    public static Icon2 iiEditGeo;
    public static Icon2 iiExportGeo;
    public static Icon2 iiImportGeo;
    public static Icon2 iiExecuteGeo;
    public static Icon2 iiGeoLib;
    /**
     * iiLoadJMod below differs from these: loadIcons builds it from one file name only.
     */
    public static Icon2 iiBE;    public static Icon2 iiLoadMod;    public static Icon2 iiLoadModWide;

    public static Icon2 iiLoadJMod;
    /**
     * iiRun is built from the thrun image files, and iiPrintTool further down from the info files,
     * so the field name does not match the file name.
     */
    public static Icon2 iiCycle;    public static Icon2 iiRun;    public static Icon2 iiFix;    public static Icon2 iiPFix;    public static Icon2 iiFluidInitial;
    public static Icon2 iiTFix;    public static Icon2 iiHist;    public static Icon2 iiPrintTool;
    public static Icon2 iiIniTemp;    public static Icon2 iiThApp;    public static Icon2 iiThSource;
    public static Icon2 iiInterface;    public static Icon2 iiGrid;    public static Icon2 iiVor;    public static Icon2 iiApply;
    public static Icon2 iiBound;    public static Icon2 iiBoundX;    public static Icon2 iiBoundY;
    public static Icon2 iiDisplacement;    public static Icon2 iiVelocity;    public static Icon2 iiStress;
    public static Icon2 iiFBound;
    public static Icon2 iiCutFill;
    public static Icon2 iiNullFill;
    public static Icon2 iiHideShow;    public static Icon2 iiSolve;
    public static Icon2 iiSolveRelax;    public static Icon2 iiQuick;
    public static Icon2 iiProfile;
    public static Icon2 iiScLine;
    /**
     * iiPlotList is built from the plotmanager images, not from files named after the field.
     */
    public static Icon2 iiPlotList;    public static Icon2 iiMovie;    public static Icon2 iiPlotFoS;    public static Icon2 iiSolveFoS;

    public static Icon2 iiPlot;    public static Icon2 iiCrack;    public static Icon2 iiJRegion;
    public static Icon2 iiBlockMat;    public static Icon2 iiZoneMat;    public static Icon2 iiJointMat;
    public static Icon2 iiDomainMat;
    public static Icon2 iiJoin;    public static Icon2 iiBoundary;    public static Icon2 iiFluidBoundary;
    public static Icon2 iiInsitu;    public static Icon2 iiInitial;    public static Icon2 iiInterior;    public static Icon2 iiLoad;
    public static Icon2 iiReinf;    public static Icon2 iiMassScale;    public static Icon2 iiDamping;    public static Icon2 iiTimeStep;    public static Icon2 iiReset;

    public static Icon2 iiWell;    public static Icon2 iiInFish;    public static Icon2 iiInTable;
    /**
     * The gen icons on these two lines are each built from a single file name, with no _grn
     * variant.
     */
    public static Icon2 iiGenLine;    public static Icon2 iiGenLine2;    public static Icon2 iiGenBox;  public static Icon2 iiGenCircle;
    public static Icon2 iiGenArc;    public static Icon2 iiGenTable;    public static Icon2 iiGenJSet1;  public static Icon2 iiGenJSet2;

    /**
     * Settings icons. Each flow field uses setflow plus one letter as its file name, for example
     * iiSetFlowGas uses setflowg_grn.png and setflowg.png.
     */
    public static Icon2 iiSetMech;
    public static Icon2 iiSetGW;
    public static Icon2 iiSetFlowSteady;
    public static Icon2 iiSetFlowIncomp;
    public static Icon2 iiSetFlowComp;
    public static Icon2 iiSetFlowGas;
    public static Icon2 iiSetFlowTwoPhase;
    public static Icon2 iiPropGW;
    public static Icon2 iiPickGW;    public static Icon2 iiPickGW2;
    public static Icon2 iiPlotFail;
    public static Icon2 iiPlotMomThrust;
    public static Icon2 iiPlotShearThrust;
    public static Icon2 iiSetCreep;
    public static Icon2 iiSetTherm;
    public static Icon2 iiSetGeneral;
    public static Icon2 iiSetSolve;
    public static Icon2 iiSetPlot;
    public static Icon2 iiPlotTable;    public static Icon2 iiPlotHist;    public static Icon2 iiFilColor;

    /**
     * iiBeam2 uses the liner images and iiBeamApply the linerpressure images. iiSupport uses
     * insupp.
     */
    public static Icon2 iiBeam;    public static Icon2 iiBeam2;    public static Icon2 iiBeamApply;
    public static Icon2 iiCable;    public static Icon2 iiRockbolt;    public static Icon2 iiSupport;  public static Icon2 iiSESeg;  public static Icon2 iiSENode;  public static Icon2 iiSEProp;


    /**
     * Builds every icon from root; each Icon2 is given the same directory string and one or two
     * file names.
     */
    public static void loadIcons(String root) {
        String imageDir = root + "\\images\\udec\\";
        iiStageBuild = new Icon2(imageDir, "buildstage_grn.png", "buildstage.png");
        iiStageAlter = new Icon2(imageDir, "alterstage_grn.png", "alterstage.png");
        iiStageMat = new Icon2(imageDir, "materialstage_grn.png", "materialstage.png");
        iiStageInsitu = new Icon2(imageDir, "insitustage_grn.png", "insitustage.png");
        iiStageUtil = new Icon2(imageDir, "utilitystage_grn.png", "utilitystage.png");
        iiStageStruct = new Icon2(imageDir, "structurestage_grn.png", "structurestage.png");
        iiStageSet = new Icon2(imageDir, "settingsstage_grn.png", "settingsstage.png");
        iiStagePlot = new Icon2(imageDir, "plotstage_grn.png", "plotstage.png");
        iiStageRun = new Icon2(imageDir, "runstage_grn.png", "runstage.png");

 // From here the assignments no longer follow declaration order. Each statement sets an
 // independent field, so they can be reordered freely.
 iiBE = new Icon2(imageDir, "be_grn.png", "be.png");
 iiLoadMod = new Icon2(imageDir, "loadmod_grn.png", "loadmod.png");
 iiLoadModWide = new Icon2(imageDir, "loadmodwide_grn.png", "loadmodwide.png");
 // One-argument form: only loadjointmodel.png is given, with no _grn counterpart.
 iiLoadJMod = new Icon2(imageDir, "loadjointmodel.png");
 iiCycle = new Icon2(imageDir, "cycle_grn.png", "cycle.png");
 iiRun = new Icon2(imageDir, "thrun_grn.png", "thrun.png");
 iiFix = new Icon2(imageDir, "fix_grn.png", "fix.png");
 iiPFix = new Icon2(imageDir, "pfix_grn.png", "pfix.png");
 iiFluidInitial = new Icon2(imageDir, "fluidinit_grn.png", "fluidinit.png");
 iiTFix = new Icon2(imageDir, "tfix_grn.png", "tfix.png");
 iiPrintTool = new Icon2(imageDir, "info_grn.png", "info.png");
 iiHist = new Icon2(imageDir, "history_grn.png", "history.png");
 iiClearGeo = new Icon2(imageDir, "cleargeo_grn.png", "cleargeo.png");
 iiBuildGeo = new Icon2(imageDir, "buildgeo_grn.png", "buildgeo.png");
 iiAddGeo = new Icon2(imageDir, "addgeo_grn.png", "addgeo.png");
 iiAddGeoWide = new Icon2(imageDir, "addgeowide_grn.png", "addgeowide.png");
 iiEditGeo = new Icon2(imageDir, "editgeo_grn.png", "editgeo.png");
 iiExportGeo = new Icon2(imageDir, "exportgeo_grn.png", "exportgeo.png");
 iiImportGeo = new Icon2(imageDir, "importgeo_grn.png", "importgeo.png");
 iiExecuteGeo = new Icon2(imageDir, "executegeo_grn.png", "executegeo.png");
 iiBuildBlock = new Icon2(imageDir, "buildblock_grn.png", "buildblock.png");

 // iiVirtual gets only the _grn file, while iiVirtualOff and iiVirtualOn below each get both
 // files.
 iiVirtual = new Icon2(imageDir, "virtual_grn.png");
 iiVirtualOff = new Icon2(imageDir, "virtualoff_grn.png", "virtualoff.png");
 iiVirtualOn = new Icon2(imageDir, "virtualon_grn.png", "virtualon.png");
 // iiGrid is built from the zone images and iiGeoLib from gridlib, so these file names differ from
 // the field names.
 iiGrid = new Icon2(imageDir, "zone_grn.png", "zone.png");
 iiGeoLib = new Icon2(imageDir, "gridlib_grn.png", "gridlib.png");

        // Single file boundary.png. The related iiFluidBoundary further down uses the pboundary
        // pair instead.
        iiBoundary = new Icon2(imageDir, "boundary.png");

 iiVor = new Icon2(imageDir, "voronoi_grn.png", "voronoi.png");
 iiCrack = new Icon2(imageDir, "crack_grn.png", "crack.png");
 iiJoin = new Icon2(imageDir, "join_grn.png", "join.png");
 iiJRegion = new Icon2(imageDir, "jregion_grn.png", "jregion.png");
 // The names cross over: iiCutFill takes the deleteadd images, while the cutfill images go to
 // iiNullFill.
 iiCutFill = new Icon2(imageDir, "deleteadd_grn.png", "deleteadd.png");
 iiNullFill = new Icon2(imageDir, "cutfill_grn.png", "cutfill.png");
 iiHideShow = new Icon2(imageDir, "hideshow_grn.png", "hideshow.png");

 iiBlockMat = new Icon2(imageDir, "blockmaterial_grn.png", "blockmaterial.png");
 iiZoneMat = new Icon2(imageDir, "zonemat_grn.png", "zonemat.png");
 iiJointMat = new Icon2(imageDir, "jointmaterial_grn.png", "jointmaterial.png");
 iiDomainMat = new Icon2(imageDir, "domainmaterial_grn.png", "domainmaterial.png");

 iiLoad = new Icon2(imageDir, "load_grn.png", "load.png");
 iiInsitu = new Icon2(imageDir, "insitu_grn.png", "insitu.png");
 iiInitial = new Icon2(imageDir, "initial_grn.png", "initial.png");
 iiInterior = new Icon2(imageDir, "interior_grn.png", "interior.png");
 iiIniTemp = new Icon2(imageDir, "initemp_grn.png", "initemp.png");
 iiApply = new Icon2(imageDir, "apply_grn.png", "apply.png");
 iiThApp = new Icon2(imageDir, "thapp_grn.png", "thapp.png");
 iiThSource = new Icon2(imageDir, "thsource_grn.png", "thsource.png");
 // Uses pboundary files; the plain boundary.png belongs to iiBoundary above.
 iiFluidBoundary = new Icon2(imageDir, "pboundary_grn.png", "pboundary.png");
 iiWell = new Icon2(imageDir, "well_grn.png", "well.png");
 iiReset = new Icon2(imageDir, "reset_grn.png", "reset.png");

 iiSolve = new Icon2(imageDir, "solve_grn.png", "solve.png");
 iiSolveRelax = new Icon2(imageDir, "relax_grn.png", "relax.png");
 iiPlotFoS = new Icon2(imageDir, "plotfos_grn.png", "plotfos.png");
 iiSolveFoS = new Icon2(imageDir, "solvefos_grn.png", "solvefos.png");

 // iiInFish is built from the fishlib images and iiInTable from the table images.
 iiInFish = new Icon2(imageDir, "fishlib_grn.png", "fishlib.png");
 iiInTable = new Icon2(imageDir, "table_grn.png", "table.png");

 // The file names here use an underscore inside the name, as in mass_scale_grn.png.
 iiMassScale = new Icon2(imageDir, "mass_scale_grn.png", "mass_scale.png");
 iiDamping = new Icon2(imageDir, "damping_grn.png", "damping.png");
 iiTimeStep = new Icon2(imageDir, "timestep_grn.png", "timestep.png");

 iiSetMech = new Icon2(imageDir, "setmech_grn.png", "setmech.png");
 iiSetGW = new Icon2(imageDir, "setgw_grn.png", "setgw.png");
 iiSetFlowSteady = new Icon2(imageDir, "setflows_grn.png", "setflows.png");
 iiSetFlowIncomp = new Icon2(imageDir, "setflowi_grn.png", "setflowi.png");
 iiSetFlowComp = new Icon2(imageDir, "setflowc_grn.png", "setflowc.png");
 iiSetFlowGas = new Icon2(imageDir, "setflowg_grn.png", "setflowg.png");
 iiSetFlowTwoPhase = new Icon2(imageDir, "setflowt_grn.png", "setflowt.png");

 iiPropGW = new Icon2(imageDir, "propgw_grn.png", "propgw.png");
 iiPickGW = new Icon2(imageDir, "pickgw_grn.png", "pickgw.png");
 iiPickGW2 = new Icon2(imageDir, "pickgwwide_grn.png", "pickgwwide.png");

 iiSetCreep = new Icon2(imageDir, "setcreep_grn.png", "setcreep.png");
 // iiSetTherm and iiSetSolve two lines below take a single file, unlike the other settings icons
 // around them.
 iiSetTherm = new Icon2(imageDir, "settherm.png");
 iiSetGeneral = new Icon2(imageDir, "setgen_grn.png", "setgen.png");
        iiSetSolve = new Icon2(imageDir, "setsolve.png");

 iiBeam = new Icon2(imageDir, "beam_grn.png", "beam.png");
 iiBeam2 = new Icon2(imageDir, "liner_grn.png", "liner.png");
 iiBeamApply = new Icon2(imageDir, "linerpressure_grn.png", "linerpressure.png");
 iiCable = new Icon2(imageDir, "cable_grn.png", "cable.png");
 iiSupport = new Icon2(imageDir, "insupp_grn.png", "insupp.png");
 iiRockbolt = new Icon2(imageDir, "rockbolt_grn.png", "rockbolt.png");
 iiReinf = new Icon2(imageDir, "reinforcement_grn.png", "reinforcement.png");

 // Three icons whose file names follow the seseg/senode/seprop pattern, each with a _grn variant.
 iiSESeg = new Icon2(imageDir, "seseg_grn.png", "seseg.png");
 iiSENode = new Icon2(imageDir, "senode_grn.png", "senode.png");
 iiSEProp = new Icon2(imageDir, "seprop_grn.png", "seprop.png");

 // iiPlot uses the plotmodel images, iiSetPlot the plotsettings images and iiFilColor the
 // plotcolors images.
 iiPlot = new Icon2(imageDir, "plotmodel_grn.png", "plotmodel.png");
 iiQuick = new Icon2(imageDir, "quick_grn.png", "quick.png");
 iiProfile = new Icon2(imageDir, "profile_grn.png", "profile.png");
 iiPlotTable = new Icon2(imageDir, "plottable_grn.png", "plottable.png");
 iiPlotHist = new Icon2(imageDir, "plothistory_grn.png", "plothistory.png");
 iiPlotList = new Icon2(imageDir, "plotmanager_grn.png", "plotmanager.png");
 iiSetPlot = new Icon2(imageDir, "plotsettings_grn.png", "plotsettings.png");
 iiFilColor = new Icon2(imageDir, "plotcolors_grn.png", "plotcolors.png");
 iiMovie = new Icon2(imageDir, "movie_grn.png", "movie.png");
 iiPlotFail = new Icon2(imageDir, "plotfail_grn.png", "plotfail.png");
 iiPlotMomThrust = new Icon2(imageDir, "plotmomthrust_grn.png", "plotmomthrust.png");
 iiPlotShearThrust = new Icon2(imageDir, "plotshearthrust_grn.png", "plotshearthrust.png");

 iiGenLine = new Icon2(imageDir, "genline.png");
 iiGenLine2 = new Icon2(imageDir, "genline2.png");
 iiGenBox = new Icon2(imageDir, "genbox.png");
 iiGenCircle = new Icon2(imageDir, "gencircle.png");
 iiGenArc = new Icon2(imageDir, "genarc.png");
 iiGenJSet1 = new Icon2(imageDir, "genjset1.png");
 iiGenJSet2 = new Icon2(imageDir, "genjset2.png");

 // iiBound is built from the block images; iiBoundX and iiBoundY use boundx and boundy.
 iiBound = new Icon2(imageDir, "block_grn.png", "block.png");
 iiBoundX = new Icon2(imageDir, "boundx_grn.png", "boundx.png");
 iiBoundY = new Icon2(imageDir, "boundy_grn.png", "boundy.png");

 // The last three icons are single-file and are the final assignments of loadIcons.
 iiDisplacement = new Icon2(imageDir, "displace.png");
 iiVelocity = new Icon2(imageDir, "velocity.png");
 iiStress = new Icon2(imageDir, "stress.png");

    }
}
