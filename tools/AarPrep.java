/*
 * Unpacks every AAR named in the list file, copies the classes of its jars into target/classes,
 * and keeps each unpacked library's res directory, filtered for aapt1, along with its manifest
 * package when it carries resources or a non-empty R.txt. One aapt run then takes the app's and
 * all kept libraries' resources together, so filter must finish before it. The full command is
 * also saved as text for inspection, and a failing aapt aborts the build.
 */
import java.io.*;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

/**
 * Build helper, run by Maven (exec-maven-plugin) in generate-sources.
 * Unpacks the AARs that Maven resolved, puts their classes into target/classes, filters their
 * resources so that Debian's aapt (aapt1) reads them, and runs aapt to make R.java for the app and
 * every library package, and the resource apk that Robolectric loads.
 * Args: targetDir aarsListFile manifest appResDir frameworkResApk
 */
public class AarPrep {
  public static void main(String[] args) throws Exception {
    Path target = Paths.get(args[0]);
    String list = Files.readString(Paths.get(args[1])).trim();
    Path aarDir = target.resolve("aar");
    Path classes = target.resolve("classes");
    Files.createDirectories(classes);
    List<String> resDirs = new ArrayList<>();
    Set<String> packages = new LinkedHashSet<>();
    int n = 0;
    // An empty list file gives no AARs; otherwise entries are split on the platform path
    // separator, ':' on Unix.
    for (String aar : list.isEmpty() ? new String[0] : list.split(File.pathSeparator)) {
      String name = Paths.get(aar).getFileName().toString().replaceAll("\\.aar$", "");
      // The running index keeps unpack folders apart when two AARs share a file name, e.g. 00-core
      // and 01-core.
      Path dir = aarDir.resolve(String.format("%02d-%s", n++, name));
      unzip(Paths.get(aar), dir);
      // Jars are copied in list order, so a later class file of the same name replaces an earlier
      // one.
      for (Path jar : jars(dir)) unzipClasses(jar, classes);
      Path res = dir.resolve("res");
      Path rtxt = dir.resolve("R.txt");
      boolean hasRes = Files.isDirectory(res) && hasFiles(res);
      // Only the first package attribute is taken; a manifest without one adds nothing to
      // --extra-packages.
      if (hasRes || (Files.exists(rtxt) && Files.size(rtxt) > 0)) {
        Matcher m = Pattern.compile("package=\"([^\"]+)\"")
            .matcher(Files.readString(dir.resolve("AndroidManifest.xml")));
        if (m.find()) packages.add(m.group(1));
      }
      if (hasRes) {
        filter(res);
        resDirs.add(res.toString());
      }
    }
    Path gen = target.resolve("generated-sources/r");
    Files.createDirectories(gen);
    List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "-m", "--auto-add-overlay",
        "-M", args[2], "-I", args[4], "-J", gen.toString(), "-F", target.resolve("resources.ap_").toString(),
        "-S", args[3]));
    for (String r : resDirs) { cmd.add("-S"); cmd.add(r); }
    // The set drops duplicate packages and keeps first-seen order, joined as e.g. "a.b:c.d".
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }
    Files.writeString(target.resolve("aapt-command.txt"), String.join(" ", cmd) + "\n");
    Process p = new ProcessBuilder(cmd).inheritIO().start();
    // A non-zero exit code from aapt stops the Maven build.
    if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (var s = Files.walk(dir)) { return s.anyMatch(Files::isRegularFile); }
  }

  static List<Path> jars(Path dir) throws IOException {
    List<Path> out = new ArrayList<>();
    if (Files.exists(dir.resolve("classes.jar"))) out.add(dir.resolve("classes.jar"));
    Path libs = dir.resolve("libs");
    if (Files.isDirectory(libs)) {
      try (var s = Files.list(libs)) { s.filter(f -> f.toString().endsWith(".jar")).forEach(out::add); }
    }
    return out;
  }

  static void unzip(Path zip, Path dir) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(zip))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        Path out = dir.resolve(e.getName()).normalize();
        // Entries whose normalized path lands outside dir, and directory entries, are skipped;
        // parent folders are made per file.
        if (!out.startsWith(dir) || e.isDirectory()) continue;
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  static void unzipClasses(Path jar, Path classes) throws IOException {
    try (ZipInputStream in = new ZipInputStream(Files.newInputStream(jar))) {
      for (ZipEntry e; (e = in.getNextEntry()) != null; ) {
        // META-INF content such as jar manifests stays out of the shared classes folder.
        if (e.isDirectory() || e.getName().startsWith("META-INF/")) continue;
        Path out = classes.resolve(e.getName()).normalize();
        if (!out.startsWith(classes)) continue;
        Files.createDirectories(out.getParent());
        Files.copy(in, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
  }

  /** Rewrites AAPT2-era library resources into what aapt1 with the API 29 framework accepts. */
  static void filter(Path res) throws IOException {
    // Macros are gathered from all values folders first, so a reference anywhere can use a macro
    // defined in another file.
    Map<String, String> macros = new HashMap<>();
    List<Path> files = new ArrayList<>();
    try (var s = Files.walk(res)) { s.filter(f -> f.toString().endsWith(".xml")).forEach(files::add); }
    Pattern macro = Pattern.compile("<macro name=\"([^\"]+)\">([^<]*)</macro>");
    for (Path f : files) {
      if (!f.getParent().getFileName().toString().startsWith("values")) continue;
      String s = Files.readString(f, StandardCharsets.UTF_8);
      Matcher m = macro.matcher(s);
      while (m.find()) macros.put(m.group(1), m.group(2).trim());
    }
    for (Path f : files) {
      String s = Files.readString(f, StandardCharsets.UTF_8);
      String o = s;
      boolean values = f.getParent().getFileName().toString().startsWith("values");
      if (values) {
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>");
        s = s.replaceAll("<id name=\"([^\"]+)\"\\s*>([^<]*)</id>", "<item type=\"id\" name=\"$1\">$2</item>");
        s = s.replaceAll("(<attr name=\"android:[^\"]+\")\\s+format=\"[^\"]*\"", "$1");
        s = s.replaceAll("<attr format=\"[^\"]*\"\\s+(name=\"android:)", "<attr $1");
        // A percentage dimen, e.g. <dimen name="x">50%</dimen>, becomes a dimen item in fraction
        // format.
        s = s.replaceAll("<dimen name=\"([^\"]+)\">([^<]*%)</dimen>",
            "<item name=\"$1\" type=\"dimen\" format=\"fraction\">$2</item>");
        // Macro definitions are removed once their values are gathered.
        s = macro.matcher(s).replaceAll("");
        // A bare android:lStar declaration becomes a local float attr named android_lStar.
        s = s.replaceAll("<attr name=\"android:lStar\"\\s*/>", "<attr format=\"float\" name=\"android_lStar\"/>");
      } else {
        // Outside values folders, each @id/ reference becomes @+id/, so aapt1 creates the id if no
        // values file declares it.
        s = s.replace("\"@id/", "\"@+id/");
      }
      Matcher m = Pattern.compile("@macro/([A-Za-z0-9_.]+)").matcher(s);
      StringBuilder b = new StringBuilder();
      while (m.find()) m.appendReplacement(b, Matcher.quoteReplacement(macros.getOrDefault(m.group(1), m.group())));
      m.appendTail(b);
      s = b.toString();
      // Every system_ colour reference becomes the fixed grey #ff808080.
      s = s.replaceAll("@android:color/system_[A-Za-z0-9_]+", "#ff808080");
      s = s.replaceAll("\\s+android:lStar=\"[^\"]*\"", "");
      // Only files whose text changed are rewritten.
      if (!s.equals(o)) Files.writeString(f, s, StandardCharsets.UTF_8);
    }
  }
}
