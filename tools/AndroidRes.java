/*
 * Parses --key=value options, unpacks the listed AARs with unpack, then runs aapt as a child
 * process; any error goes through fail, which exits the JVM. Both steps share the work directory.
 * Each AAR has a NAME directory, a NAME.stamp recording what it was built from, and a NAME.files
 * listing the class files it expanded. A .stamp whose NAME is no longer wanted triggers
 * removeUnpacked and forces every AAR to be unpacked again. The aapt step reads the manifests and
 * res directories of the unpacked main AARs, so it must run after them. It records its inputs in
 * gen/.aapt-inputs for the next run's up-to-date check.
 */
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Build step, run by exec-maven-plugin as a single-file Java program ("java AndroidRes.java ...").
 *
 * 1. Reads the AAR lists written by maven-dependency-plugin:build-classpath (one for main, one
 *    for test scope), unpacks what the build needs of each AAR (jars, res, manifest) into target/aar/NAME/ and expands its classes.jar (and
 *    libs/*.jar) into target/classes (main AARs) or target/test-classes (test-only AARs), which
 *    is how the AAR classes reach javac's and surefire's class paths.
 * 2. Runs aapt (v1) once over the app's res plus every main AAR's res:
 *    - R.java for the app package and, via --extra-packages, for every AAR package (same ids);
 *    - the resources apk (resources.arsc + binary manifest + assets) for Robolectric.
 * Both steps are skipped when their inputs have not changed.
 */
public class AndroidRes {
  public static void main(String[] argv) throws Exception {
    Map<String, String> a = new LinkedHashMap<>();
    for (String s : argv) {
      int i = s.indexOf('=');
      // The key is the text between the leading dashes and the first '=', so --aapt=/x/aapt gives
      // key aapt and value /x/aapt. A repeated key keeps the last value.
      if (!s.startsWith("--") || i < 0) fail("bad argument " + s);
      a.put(s.substring(2, i), s.substring(i + 1));
    }
    // Only aapt has a default (the one found on PATH); req exits for any other missing option.
    String aapt = a.getOrDefault("aapt", "aapt");
    Path framework = Paths.get(req(a, "framework"));
    Path manifest = Paths.get(req(a, "manifest"));
    Path res = Paths.get(req(a, "res"));
    Path assets = Paths.get(req(a, "assets"));
    Path work = Paths.get(req(a, "work"));
    Path classes = Paths.get(req(a, "classes"));
    Path testClasses = Paths.get(req(a, "test-classes"));
    Path gen = Paths.get(req(a, "gen"));
    Path apk = Paths.get(req(a, "apk"));

    List<Path> mainAars = readList(Paths.get(req(a, "main-aars")));
    List<Path> testAars = readList(Paths.get(req(a, "test-aars")));
    // An AAR in both lists counts as main only, so its classes are expanded once, into classes,
    // and not also into test-classes.
    testAars.removeAll(mainAars);

    // ---- 1. unpack AARs ----
    Path repo = a.containsKey("repo") ? Paths.get(a.get("repo")).toAbsolutePath().normalize() : null;
    Map<Path, String> names = new LinkedHashMap<>();
    Set<String> used = new LinkedHashSet<>();
    for (Path aar : concat(mainAars, testAars)) {
      String n = nameOf(aar, repo);
      while (!used.add(n)) n = n + "_";
      names.put(aar, n);
    }
    // AARs unpacked by an earlier run but no longer wanted (version changed, dependency dropped)
    boolean stale = false;
    Files.createDirectories(work);
    try (Stream<Path> s = Files.list(work)) {
      // The cast lets a for-each loop read the stream, so the IOException from removeUnpacked
      // propagates directly.
      for (Path st : (Iterable<Path>) s::iterator) {
        String f = st.getFileName().toString();
        // ".stamp" is 6 characters, so foo.stamp gives foo. Forcing all unpacks afterwards matters
        // because a removed AAR's .files may list a class file another AAR also wrote; that file
        // would otherwise stay deleted while the other AAR's stamp still matched.
        if (f.endsWith(".stamp") && !used.contains(f.substring(0, f.length() - 6))) {
          System.out.println("[aar] removing stale " + f.substring(0, f.length() - 6));
          removeUnpacked(work, f.substring(0, f.length() - 6));
          stale = true;
        }
      }
    }
    List<Path> mainDirs = new ArrayList<>();
    // mainDirs follows the order of mainAars, and that order becomes the order of the library -S
    // options below.
    for (Path aar : mainAars) mainDirs.add(unpack(aar, names.get(aar), work, classes, stale));
    // Test-only AARs contribute classes only: their res and packages take no part in R.java or the
    // apk.
    for (Path aar : testAars) unpack(aar, names.get(aar), work, testClasses, stale);

    // ---- 2. aapt ----
    if (!Files.isRegularFile(framework)) {
      fail("framework-res.apk not found at " + framework
          + " (apt-get install -y aapt android-framework-res)");
    }
    String appPackage = packageOf(manifest);
    Set<String> packages = new LinkedHashSet<>();
    List<Path> resDirs = new ArrayList<>();
    for (Path d : mainDirs) {
      // The old support library (for SmartRefreshLayout 2.0.x) gives classes only: its resources clash with androidx's.
      String n = d.getFileName().toString();
      if (n.startsWith("com.android.support_") || n.startsWith("android.arch.")) continue;
      Path m = d.resolve("AndroidManifest.xml");
      if (Files.isRegularFile(m)) {
        String p = packageOf(m);
        // A library declaring the app's own package is left out, since aapt already writes R.java
        // for that package through -J.
        if (p != null && !p.equals(appPackage)) packages.add(p);
      }
      Path r = d.resolve("res");
      // A res tree with no regular file anywhere adds nothing, so it gets no -S.
      if (Files.isDirectory(r) && hasFiles(r)) resDirs.add(r);
    }

    Path marker = gen.resolve(".aapt-inputs");
    List<Path> inputs = new ArrayList<>(Arrays.asList(manifest, res, assets, framework));
    inputs.addAll(resDirs);
    // The signature catches changes that file times miss, such as a different aapt binary or a
    // changed set or order of library packages and res dirs.
    String signature = aapt + "\n" + String.join(":", packages) + "\n" + resDirs;
    // Up to date only if the apk and marker exist, the signature matches, and every file under
    // every input is older than both. An input edited at time 200 after an apk written at 150
    // forces a rebuild.
    if (Files.exists(apk) && Files.exists(marker)
        && new String(Files.readAllBytes(marker), StandardCharsets.UTF_8).equals(signature)
        && newest(inputs) < Math.min(mtime(apk), mtime(marker))) {
      System.out.println("[aapt] up to date: " + apk);
      return;
    }

    // gen is wiped so that R.java files of packages no longer listed do not remain for javac.
    deleteTree(gen);
    Files.createDirectories(gen);
    Files.createDirectories(apk.getParent());
    // Deleting the old apk first means a failed aapt leaves none, so the next run cannot see a
    // stale one as up to date.
    Files.deleteIfExists(apk);

    // -m writes R.java into package directories under gen. --auto-add-overlay accepts resources
    // that appear only in a later -S directory and not in the first.
    List<String> cmd = new ArrayList<>(Arrays.asList(
        aapt, "package", "-f", "-m", "--auto-add-overlay", "--no-version-vectors",
        "-M", manifest.toString(),
        "-I", framework.toString(),
        "-J", gen.toString(),
        "-F", apk.toString()));
    if (Files.isDirectory(assets)) { cmd.add("-A"); cmd.add(assets.toString()); }
    // app res first: aapt1 gives precedence to the first -S on conflicts
    cmd.add("-S"); cmd.add(res.toString());
    for (Path r : resDirs) { cmd.add("-S"); cmd.add(r.toString()); }
    // aapt takes the extra packages as one colon-separated argument, for example a.b:c.d.
    if (!packages.isEmpty()) { cmd.add("--extra-packages"); cmd.add(String.join(":", packages)); }

    System.out.println("[aapt] " + String.join(" ", cmd));
    Process p;
    try {
      // inheritIO sends aapt's output and errors straight into the build log.
      p = new ProcessBuilder(cmd).inheritIO().start();
    } catch (IOException e) {
      fail("cannot run " + aapt + " (" + e.getMessage() + "); apt-get install -y aapt android-framework-res");
      // fail never returns, but the compiler cannot tell, and p would otherwise count as
      // unassigned below.
      return;
    }
    int rc = p.waitFor();
    if (rc != 0) fail("aapt failed with exit code " + rc);
    // The marker is written only after aapt succeeded, so a failed run is never taken as up to
    // date.
    Files.write(marker, signature.getBytes(StandardCharsets.UTF_8));
    System.out.println("[aapt] R.java for " + appPackage + " + " + packages.size()
        + " library packages, " + resDirs.size() + " library res dirs -> " + apk);
  }

  /** Directory name for an AAR: groupId_artifactId-version when it lies in the local repository. */
  static String nameOf(Path aar, Path repo) {
    // Without a repository match the name is just the file name minus .aar; lib-1.0.aar gives
    // lib-1.0.
    String file = aar.getFileName().toString().replaceFirst("\\.aar$", "");
    Path abs = aar.toAbsolutePath().normalize();
    if (repo != null && abs.startsWith(repo) && repo.relativize(abs).getNameCount() >= 4) {
      Path rel = repo.relativize(abs);
      // Repository layout is group path, artifact, version, file. For
      // com/example/lib/1.0/lib-1.0.aar the 5 names leave com/example as the group, giving
      // com.example_lib-1.0. The support and android.arch checks in main rely on this prefix.
      String group = rel.subpath(0, rel.getNameCount() - 3).toString().replace(File.separatorChar, '.');
      return group + "_" + file;
    }
    return file;
  }

  /**
   * Unpacks one AAR into work/NAME and expands its jars into classesOut; skips it if unchanged.
   * Records what it expanded in work/NAME.files so that a later run can remove it again.
   */
  static Path unpack(Path aar, String name, Path work, Path classesOut, boolean force) throws IOException {
    Path dir = work.resolve(name);
    Path stamp = work.resolve(name + ".stamp");
    // A change to the AAR's size or time, or to its target classes folder, changes the stamp. An
    // AAR moved from test to main scope is therefore expanded again into the other folder.
    String want = aar + "|" + Files.size(aar) + "|" + mtime(aar) + "|" + classesOut;
    // The classesOut check re-expands after a clean that removed target/classes while the work
    // directory survived.
    if (!force && Files.exists(stamp) && Files.isDirectory(classesOut)
        && new String(Files.readAllBytes(stamp), StandardCharsets.UTF_8).equals(want)) {
      return dir;
    }
    // Clears whatever an earlier run expanded for this name before writing afresh.
    removeUnpacked(work, name);
    Files.createDirectories(dir);
    Files.createDirectories(classesOut);
    try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(aar))) {
      for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
        if (e.isDirectory() || !needed(e.getName())) continue;
        // safe rejects entries that would land outside dir, such as ../x.
        Path out = safe(dir, e.getName());
        Files.createDirectories(out.getParent());
        Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
      }
    }
    List<Path> jars = new ArrayList<>();
    if (Files.isRegularFile(dir.resolve("classes.jar"))) jars.add(dir.resolve("classes.jar"));
    if (Files.isDirectory(dir.resolve("libs"))) {
      try (Stream<Path> s = Files.list(dir.resolve("libs"))) {
        // Sorted so the order is stable between runs; where two jars hold the same path, the later
        // jar's copy wins.
        s.filter(x -> x.toString().endsWith(".jar")).sorted().forEach(jars::add);
      }
    }
    List<String> written = new ArrayList<>();
    for (Path jar : jars) {
      try (ZipInputStream zin = new ZipInputStream(Files.newInputStream(jar))) {
        for (ZipEntry e; (e = zin.getNextEntry()) != null; ) {
          // Every jar carries its own MANIFEST.MF, which would only overwrite the others, so it is
          // not copied.
          if (e.isDirectory() || e.getName().equals("META-INF/MANIFEST.MF")) continue;
          Path out = safe(classesOut, e.getName());
          Files.createDirectories(out.getParent());
          Files.copy(zin, out, StandardCopyOption.REPLACE_EXISTING);
          written.add(out.toString());
        }
      }
    }
    // The .files list is written before the stamp. An interrupted run therefore has no matching
    // stamp and is redone, yet what it wrote can still be removed.
    Files.write(work.resolve(name + ".files"), written, StandardCharsets.UTF_8);
    Files.write(stamp, want.getBytes(StandardCharsets.UTF_8));
    System.out.println("[aar] " + name + ": " + written.size() + " files -> " + classesOut);
    return dir;
  }

  /** What the build takes from an AAR: its jars, its resources and its manifest (no native libraries). */
  static boolean needed(String entry) {
    return entry.equals("classes.jar") || entry.equals("AndroidManifest.xml")
        || entry.startsWith("res/") || (entry.startsWith("libs/") && entry.endsWith(".jar"));
  }

  /** Deletes what an earlier run unpacked for NAME (its dir and the class files it expanded). */
  static void removeUnpacked(Path work, String name) throws IOException {
    Path list = work.resolve(name + ".files");
    if (Files.exists(list)) {
      for (String f : Files.readAllLines(list, StandardCharsets.UTF_8)) {
        // Blank lines are skipped, and files already gone are ignored.
        if (!f.isEmpty()) Files.deleteIfExists(Paths.get(f));
      }
    }
    deleteTree(work.resolve(name));
    Files.deleteIfExists(list);
    Files.deleteIfExists(work.resolve(name + ".stamp"));
  }

  static List<Path> concat(List<Path> x, List<Path> y) {
    List<Path> out = new ArrayList<>(x);
    out.addAll(y);
    return out;
  }

  static Path safe(Path root, String entry) throws IOException {
    Path out = root.resolve(entry).normalize();
    // For example, root work/x with entry ../../y normalises outside the root and fails the whole
    // unpack.
    if (!out.startsWith(root.normalize())) throw new IOException("bad zip entry " + entry);
    return out;
  }

  static List<Path> readList(Path f) throws IOException {
    List<Path> out = new ArrayList<>();
    // A missing or blank list means no AARs of that scope.
    if (!Files.exists(f)) return out;
    String s = new String(Files.readAllBytes(f), StandardCharsets.UTF_8).trim();
    if (s.isEmpty()) return out;
    // The build-classpath output is separated by the platform's path separator (':' on Unix).
    // Entries not ending in .aar, such as plain jars, are dropped.
    for (String p : s.split(File.pathSeparator)) {
      p = p.trim();
      if (!p.isEmpty() && p.endsWith(".aar")) out.add(Paths.get(p));
    }
    return out;
  }

  static String packageOf(Path manifest) throws Exception {
    DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
    f.setNamespaceAware(true);
    try (InputStream in = Files.newInputStream(manifest)) {
      // DOM returns an empty string for a missing attribute, which is turned into null here.
      String p = f.newDocumentBuilder().parse(in).getDocumentElement().getAttribute("package");
      return p == null || p.isEmpty() ? null : p;
    }
  }

  static boolean hasFiles(Path dir) throws IOException {
    try (Stream<Path> s = Files.walk(dir)) {
      // True as soon as any regular file is found at any depth.
      return s.anyMatch(Files::isRegularFile);
    }
  }

  static long mtime(Path p) throws IOException {
    return Files.getLastModifiedTime(p).toMillis();
  }

  static long newest(List<Path> paths) throws IOException {
    long max = 0;
    for (Path p : paths) {
      // Inputs that do not exist, such as an absent assets directory, are skipped. If none exist
      // the result is 0.
      if (!Files.exists(p)) continue;
      try (Stream<Path> s = Files.walk(p)) {
        for (Path q : (Iterable<Path>) s::iterator) max = Math.max(max, mtime(q));
      }
    }
    return max;
  }

  static void deleteTree(Path dir) throws IOException {
    if (!Files.exists(dir)) return;
    try (Stream<Path> s = Files.walk(dir)) {
      // Deepest paths come first so that each directory is already empty when it is deleted;
      // File.delete failures are ignored.
      s.sorted((x, y) -> y.getNameCount() - x.getNameCount()).map(Path::toFile).forEach(File::delete);
    }
  }

  static String req(Map<String, String> a, String k) {
    String v = a.get(k);
    // fail exits, so req never returns null.
    if (v == null) fail("missing --" + k + "=...");
    return v;
  }

  static void fail(String msg) {
    System.err.println("[android-res] ERROR: " + msg);
    // Exit status 1 makes the calling build step fail.
    System.exit(1);
  }
}
