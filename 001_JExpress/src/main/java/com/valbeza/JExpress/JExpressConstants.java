/*
 * Shared string, color and number constants for the builder, installer, updater and uninstaller:
 * directory and file names, property keys, command-line flags, [$...] placeholder tokens,
 * uninstall command words and edition markers. Classes get them by implementing the interface or
 * by qualifying with its name, and every field is implicitly public, static and final whatever
 * modifiers it spells out. The String, int and boolean values are compile-time constants that
 * javac copies into the classes that use them, so changing one means recompiling those classes;
 * the Color fields are ordinary static objects read at run time.
 */
package com.valbeza.JExpress;

import java.awt.Color;

public interface JExpressConstants {

   // Copyright constants
   public final static String CopyrightSuffix = " \u00A9 1997-2016 ValbeZa.com";
   public final static String Copyright = "Copyright  \u00A9 1997-2016 ValbeZa.com";

   // directory constants
   public final static String DefaultParentAppDir = "/usr/local/bin";
   public final static  String InstallerDirectory = "JExpressInstaller";
   public final static String UpdaterDirectory = "JExpressUpdater";
   public final static  String UninstallerDirectory = "JExpressUninstaller";
   public final static String BuilderDirectory = "JExpressBuilder";
   public final static  String UserJExpressDirectory = "JExpress";
   public final static String WebPagesDirectory = "webpages";
   public final static  String UpdatesDirectory = "updates";
   public final static String PlatformsDirectory = "platforms";
   public final static String PureJavaDirectory = "PureJava";
   public final static  String WindowsDirectory = "Windows";
   public final static String StandaloneDirectory = "Standalone";
   public final static String WebDirectory = "Web";
   public final static  String TempDirectory = "temp";
   public final static String UserInstallerDirectory = "install";
   public final static  String UpdateManifestDirectory = "JEX-INF";
   public final static String CustomUninstallDir = "CustomUninstaller";
   /**
    * Lower-case subfolder names, unlike the capitalized tool folder names at the top of this
    * group.
    */
   public final static  String UninstallerSubdir = "uninstaller";
   public final static String InstallersSubdir = "installers";
   public final static  String ConfigDirectory = "config";
   public final static String ThemesDirectory = "themes";
   public final static  String SynthSubdir = "synth";
   public final static String NimRODSubdir = "nimrod";
   public final static String NimbusSubdir = "nimbus";
   public final static  String ServicesDirectory = "services";
   public final static String WinAppDirectory = "winapp";
   public final static  String JavaMenusDirectory = "javamenus";

   // package constants
   public final static String BuilderPackage = "com.valbeza.JExpress.Builder";
   public final static String InstallerPackage = "com.valbeza.JExpress.Installer";
   public final static String UpdaterPackage = "com.valbeza.JExpress.Updater";
   public final static String UninstallerPackage = "com.valbeza.JExpress.Uninstaller";

   // file extensions
   public final static String ClassFileExtension = "class";
   public final static String HtmlFileExtension = "html";
   public final static String WindowsIconExtension = "ico";
   public final static String MacOsXIconExtension = "icns";
   public final static String KdePngIconExtension = "png";
   public final static String KdeXpmIconExtension = "xpm";
   public final static String JarFileExtension = "jar";
   public final static String ZipFileExtension = "zip";
   public final static String GzipFileExtension = "gz";
   /**
    * Holds a dot inside it, so splitting a name like app.tar.gz at its last dot gives gz, the
    * GzipFileExtension, not this value.
    */
   public final static String TarGzipFileExtension = "tar.gz";
   public final static String BatchFileExtension = "bat";
   /**
    * Capital J, unlike ProjectFileSuffix below; the two differ on case-sensitive file systems.
    */
   public final static String JarFileSuffix = "Jex";
   public final static String ProjectFileSuffix = "jex";
   /**
    * Same letters as ProjectFileSuffix but with the leading dot, so name + ProjectFileExtension
    * and name + "." + ProjectFileSuffix are equal.
    */
   public final static String ProjectFileExtension = ".jex";

   // variables and platform names
   public final static String AppNameVariable = "[$AppName]";
   public final static String AuthorVariable = "[$Author]";
   public final static String WebsiteVariable = "[$Website]";
   public final static String VersionVariable = "[$Version]";
   public final static String ArchitectureVariable = "[$Arch]";
   public final static String InstallerExecVariable = "[$InstallerExec]";
   public final static String DownloadUrlVariable = "[$DownloadUrl]";
   public final static String WebStartJarVariable = "[$WebStartJar]";
   public final static String CrossPlatformJarVariable = "[$CrossPlatformJar]";
   public final static String PlatformVariable = "[$Platform]";
   public final static String CrossPlatformName = "cross-platform";
   /**
    * Joining the tokens gives [$AppName]-[$Platform]-installer-[$Version].jar; with Demo, linux
    * and 1.0 put in their places it reads Demo-linux-installer-1.0.jar.
    */
   public final static String CrossPlatformExecName =
   AppNameVariable + "-" + PlatformVariable +
   "-installer-" + VersionVariable + ".jar";
   public final static String WebStartPlatformName = "Java Web Start";
   public final static String WebStartWrapperJar = "jexpresswebstart.jar";
   public final static String SelfExtratorJvmInstaller = "selfExtratorJvmInstaller";
   public final static String ThirdPartyJvmInstaller = "thirdPartyJvmInstaller";
   public final static String SelfExtratorJvmVersion = "selfExtratorJvmVersion";
   public final static String ThirdPartyJvmVersion = "thirdPartyJvmVersion";

   // project files
   public final static String JexOptionsFilename = "options.jex";
   /**
    * Same value as JexControlPropertiesFilename, so both constants name the one file jex.control.
    */
   public final static String InstallOptionsFilename = "jex.control";
   public final static String PlatformOptionsFilename = "platform.properties";
   public final static String CustomPlatformOptionsFilename = "custom.platform.properties";
   public final static String DefaultOptionsFilename = "jex.developer";
   public final static String JexDataFilename = "jex.data";
   public final static String DefaultProjectFilename = "default";
   /**
    * Unlike this .jpg name, the updater and uninstaller icon names below carry no extension.
    */
   public final static String DefaultJpegUpdaterImage = "jexupd.jpg";
   public final static String DefaultUpdaterIcon = "jexupd";
   public final static String DefaultUninstallerIcon = "jexuninstall";
   public final static String DefaultJpegInstallerImage = "jexinst.jpg";

   // loader file names
   public final static String RawLoaderFilename = "load.class";
   public final static String CustomLoaderPrefix = "load";
   public final static String StandalonePureJavaPrefix = "install";

   // files that JExpress cares about
   public final static String RegistrationFilename = "JExpressRegistration.class";
   public final static String SystemChangesFilename = "changes.txt";
   public final static String VersionFilename = "version.txt";
   public final static String CreatedFilename = "created.txt";
   // system information
   public final static String UpdateControlPropertiesFilename = "update.control";
   public final static String JexControlPropertiesFilename = "jex.control";
   public final static String UninstallOptionsFilename = "uninstall.control";
   public final static String UninstallPathFilename = "uninstall.path";
   public final static String NativeStartDirFilename = "startdir.txt";
   public final static String NativePropertiesFilename = "native.properties";
   // logo, autorun, log and manifest files
   public final static String JExpressJpegLogoFilename = "jexlogo-West.png";
   public final static String AutoRunInfFilename = "AUTORUN.INF";
   public final static String NativeInstallerLog = "jinstall.log";
   public final static String UpdateManifestFilename = "JEX-MANIFEST.MF";

   // special files
   public final static String MacInstallerCommandFilename = "jinstall.command";
   public final static String GzipListFilename = "gzipList.txt";
   public final static String BuilderWaitFilename = "jexwait.sem";
   public final static String AutoStartupUninstallerFile = "autostartupuinstall";
   public final static String UserInterfacesFile = "interfaces.txt";
   public final static String WindowsInstallServiceTemplate = "install-service.bat";
   public final static String WindowsServiceApp = "winservice";
   public final static String WindowsServiceIa64Directory = "ia64";
   public final static String WindowsServiceAmd64Directory = "amd64";

   // file configuration constants
   public final static String Classpath = "classpath";
   public final static String FilesList = "filesList";
   public final static String SingleFileGroup = "singleFileGroup";
   public final static String TellUserHowToStart = "tellUserHowToStart";
   public final static String SelectedNativePlatformsWithJvm = "selectedNativePlatformsWithJvm";
   public final static String SelectedNativePlatformsNoJvm = "selectedNativePlatformsNoJvm";
   public final static String SelectedSpecialPlatforms = "selectedSpecialPlatforms";
   public final static String CustomInstallClassesDir = "customInstallClassesDir";
   public final static String CustomUninstallClassesDir = "customUninstallClassesDir";
   public final static String CustomUpdateClassesDir = "customUpdateClassesDir";
   public final static String PlatformsParentDir = "platformsParentDir";
   public final static String CurrentProjectFilename = "currentProjectFilename";
   public final static String CurrentProjectDirectory = "currentProjectDirectory";
   public final static String RecentJexProjects = "recentJexProjects";
   public final static String UserInterface = "userInterface";
   public final static String LastTab = "lastTab";
   public final static String JexDataDir = "jexDataDir";
   public final static String DefaultBrowser = "browser";
   public final static String DefaultLookAndFeel = "lookAndFeel";
   public final static String DefaultUseTooltips = "useTooltips";
   public final static String DefaultShowIcons = "showIcons";
   public final static String DefaultShowLaunchDialog = "showLaunchDialog";
   public final static String DefaultTempDirectory = "tempDirectory";
   public final static String UpdateScriptName = "update";
   /**
    * Ends with a space so that prefix plus a name reads as two words, e.g. Update Demo;
    * TestDesktopIconPrefix below works the same way.
    */
   public final static String UpdateMenuPrefix = "Update ";
   public final static String BuildX32Installer = "buildX32Installer";
   public final static String BuildX64Installer = "buildX64Installer";
   /**
    * Same value as DefaultImagePosition under default colors.
    */
   public final static String BackgroundImageLayout = "Background";
   public final static String DefaultSynthTheme = "defaultSynthTheme";
   public final static String TestDesktopIcons = "testDesktopIcons";
   public final static String JavaClassesList = "javaClassesList";
   public final static String TestDesktopIconPrefix = "Test ";
   /**
    * This value and the next are padded with a long run of trailing spaces, so length, equals and
    * trim each see a very different string from the visible text.
    */
   public final static String JavaAppPropertiesFilename = "QzjQzjJavaAppPropertiesFilename                                                                                                                                                                                                                                                                             ";
   public final static String JavaAppPropertiesAltDir = "QzyQzyJavaAppPropertiesAltDir                                                                                                                                                                                                                                                                               ";
   public final static String TrialLicense = "Trial";
   public final static String TrialExpired = "Your trial license has expired.";
   /**
    * A dot followed by a space, and the line below is a single space; neither is empty, so isEmpty
    * checks on them return false.
    */
   public final static String StandardUserClasspath = ". ";
   public final static String StandardJvmExtraParameters = " ";
   /**
    * Has no dollar sign, unlike the [$Name] tokens.
    */
   public final static String BasedirPlaceHolder = "[...]";
   public final static String LocalBuildProperty = "localBuildDirectory";

   /**
    * Three values for how widely to look for a JVM: all, path or no.
    */
   public final static String SearchEverywhereForJvm = "all";
   public final static String SearchPathForJvm = "path";
   public final static String SearchNowhereForJvm = "no";

   // file loading constants
   public final static String InstallerMainClass = "JExpressInstaller.class";
   public final static String JExpressInstallerClassName = "com.valbeza.JExpress.Installer.JExpressInstaller";
   public final static String JExpressUpdaterClassName = "com.valbeza.JExpress.Updater.JExpressUpdater";
   public final static String JExpressUninstallerClassName = "com.valbeza.JExpress.Uninstaller.JExpressUninstaller";
   public final static String JExpressCustomClassName = "com.valbeza.JExpress.Installer.JExpressCustomClass";
   public final static String LoaderPrefixControl = "control";

   // command line parameters
   public final static String PropertiesFlag = "s";
   public final static String ExtraParametersFlag = "p";
   public final static String DownloadUrlFlag = "d";
   public final static String TestFlag = "t";
   public final static String SilentFlag = "q";
   public final static String SilentArgument = "-" + SilentFlag;

   public final static String LookAndFeelArgument = "-lf";
   public final static String VersionArgument = "-version";
   public final static String BasePathArgument = "-basedir";
   /**
    * Both spellings, -buildir and -builddir, are defined, as with the upload directory pair below.
    */
   public final static String BuildDirArgumentOld = "-buildir";
   public final static String BuildDirArgumentNew = "-builddir";
   public final static String UploadDirArgumentOld = "-uploadir";
   public final static String UploadDirArgumentNew = "-uploaddir";
   public final static String UpdateUrlArgument = "-updateurl";

   // default colors
   public final static Color DefaultBackgroundColor = new Color(238, 238, 238);
   public final static Color DefaultTextColor = Color.black;
   public final static Color DefaultProgressBarColor = Color.blue;
   public final static String DefaultImagePosition = "Background";
   /**
    * Same string as BorderLayout.SOUTH, so it can be passed directly as a BorderLayout constraint.
    */
   public final static String DefaultButtonPosition = "South";

   // keystore for updater
   public final static String KeystoreDbFilename = "identitydb.obj";

   // placeholder strings padded to a fixed length so they can be patched in place
   public final static String InstallerUrlPatchableString = "QzInstallerFileListUrl                                                                     .";
   /**
    * Because patching is in place, replacement text can use at most the literal's full length,
    * padding spaces and final period included.
    */
   public final static String ControlUrlPatchableString = "QzControlUrl                                                                               .";
   public final static String ZipSkipPatchableString = "QzZipSkip                                                                                  .";

   public final static String UninstallInstructions = "uninstall";

   // uninstall commands
   public final static String DelManifestCommand = "delmanifest";
   public final static String DelPropertyStorageCommand = "delpropstorage";
   public final static String DelTreeCommand = "deltree";
   public final static String DelDirIfEmptyCommand = "deldirifempty";
   public final static String DelFileCommand = "delfile";
   public final static String RenFileCommand = "renfile";
   public final static String CopyFileCommand = "copyfile";
   public final static String OverwriteFileCommand = "overwritefile";
   public final static String UninstallWinServiceCommand = "delwinservice";
   public final static String UninstallLinuxServiceCommand = "dellinuxservice";
   public final static String TrackUninstallCommand = "trackUninstall";
   public final static String TitleCommand = "title";
   public final static String CustomClassesCommand = "customclasses";

   // custom installer information
   public final static String JExpressWizardApp = "JExpress Wizard";
   public final static String JExpressAdvancedApp = "JExpress Advanced";
   public final static String JExpressApp = "JExpress";
   public final static String WizardApp = "Wizard";
   public final static String AdvancedApp = "Advanced";
   /**
    * Integer codes for the editions named by WizardApp and AdvancedApp.
    */
   public final static int WizardEdition = 2;
   public final static int AdvancedEdition = 3;
   /**
    * Edition markers use a double asterisk and version markers one asterisk plus a space, so
    * searching for VersionStarts does not match inside (**.
    */
   public final static String EditionStarts = "(**";
   public final static String EditionEnds = "**)";
   public final static String VersionStarts = "(* ";
   public final static String VersionEnds = " *)";
   /**
    * A compile-time boolean, so tests on it in other classes are fixed when those classes are
    * compiled.
    */
   public final static boolean LoaderIsInPackage = false;

   public static final String ExitLabel = "Exit";

   /**
    * Icon file names with their .png extension included, unlike DefaultUpdaterIcon.
    */
   public static final String ExitIconName = "exit-valbeza.png";
   public static final String SearchIconName = "search-jexpress.png";

   /**
    * Placeholder tokens for folder locations, in the same [$Name] form as the tokens above.
    */
   public static final String AppDirVariable = "[$AppDir]";
   public static final String JavaHomeVariable = "[$JavaHomeDir]";
   public static final String UserHomeVariable = "[$UserHomeDir]";
   public static final String ProgFilesDirVariable = "[$ProgFilesDir]";
   public static final String WindowsDirVariable = "[$WinDir]";
   public static final String WorkingDirVariable = "[$WorkingDir]";

   public final static String ExampleProject = "Hello World";
   public final static String ExampleServiceProject = "Hello Service";

   public final static String ProjectsSubdir = "projects";
}
