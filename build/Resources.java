/*
 * Build step (run by exec-maven-plugin in generate-sources): unpacks the AAR libraries that
 * dependency:copy-dependencies put in target/aars (classes into target/classes, res/ aside; those of
 * target/test-aars, the test libraries, into target/test-classes),
 * compiles the app's res/ (first) with every library's res/ in one Debian aapt run, and writes
 * R for watch.kino and for each library package from that run's R.txt, so that all ids agree.
 * It also writes the test_config.properties through which Robolectric loads the resource apk.
 */
import java.io.*;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.zip.*;

public class Resources {
	static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

	public static void main(String[] args) throws Exception {
		// args[0] is the project directory; it is made absolute, so every path written below is
		// absolute too.
		Path base = Paths.get(args[0]).toAbsolutePath(), target = base.resolve("target");
		Path classes = target.resolve("classes"), libRes = target.resolve("aar-res"), gen = target.resolve("generated-sources/r");
		Files.createDirectories(classes);
		// A TreeMap orders libraries by package name, which fixes both the order of their -S
		// directories and the order of R files. A second AAR with the same package replaces the
		// earlier one's directory.
		Map<String, Path> libs = new TreeMap<>();
		try (DirectoryStream<Path> aars = Files.newDirectoryStream(target.resolve("aars"), "*.aar")) {
			for (Path aar : aars) {
				String name = aar.getFileName().toString().replaceAll("\\.aar$", "");
				Path dir = libRes.resolve(name);
				String pkg = unpackAar(aar, dir, classes);
				// An AAR whose manifest has no package attribute still has its classes unpacked,
				// but it adds no resources and gets no R.
				if (pkg != null) libs.put(pkg, dir);
			}
		}
		Path testClasses = target.resolve("test-classes");
		try (DirectoryStream<Path> aars = Files.newDirectoryStream(target.resolve("test-aars"), "*.aar")) {
			// Test AARs give only their classes. Their packages are dropped, so their resources
			// are neither compiled nor given an R.
			for (Path aar : aars) unpackAar(aar, target.resolve("test-aar-res").resolve(aar.getFileName().toString()), testClasses);
		}
		// --auto-add-overlay lets later -S directories add resources the first lacks. -I resolves
		// android: references against the framework apk. -F is the apk named in test_config.
		// --output-text-symbols writes target/R.txt, which is read back below.
		List<String> cmd = new ArrayList<>(List.of("aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors",
				"-M", base.resolve("src/main/AndroidManifest.xml").toString(), "-I", FRAMEWORK,
				"-F", target.resolve("resources.ap_").toString(), "-J", target.resolve("aapt-r").toString(),
				"--output-text-symbols", target.toString()));
		// aapt takes the first match among -S directories, so the app's resources win over
		// same-named library resources.
		if (Files.isDirectory(base.resolve("src/main/res"))) cmd.addAll(List.of("-S", base.resolve("src/main/res").toString()));
		for (Path dir : libs.values()) if (Files.isDirectory(dir.resolve("res"))) cmd.addAll(List.of("-S", dir.resolve("res").toString()));
		if (Files.isDirectory(base.resolve("src/main/assets"))) cmd.addAll(List.of("-A", base.resolve("src/main/assets").toString()));
		Files.createDirectories(target.resolve("aapt-r"));
		// inheritIO sends aapt's messages to the build output; a nonzero exit stops the build.
		Process p = new ProcessBuilder(cmd).inheritIO().start();
		if (p.waitFor() != 0) throw new IllegalStateException("aapt failed");

		List<String> all = Files.readAllLines(target.resolve("R.txt"));
		// null names means no filtering: the app's R gets every symbol of the combined run.
		writeR(gen, "watch.kino", all, null);
		for (Map.Entry<String, Path> lib : libs.entrySet()) {
			Path own = lib.getValue().resolve("R.txt");
			Set<String> names = new HashSet<>();
			// A library's own R.txt says which symbols its R needs. The values still come from the
			// combined R.txt, so its ids equal the app's. Without an R.txt the set is empty, and
			// the R has no nested classes.
			if (Files.exists(own)) for (String line : Files.readAllLines(own)) names.add(key(line));
			writeR(gen, lib.getKey(), all, names);
		}
		Path config = target.resolve("test-classes/com/android/tools/test_config.properties");
		Files.createDirectories(config.getParent());
		Files.writeString(config, "android_merged_manifest=" + base.resolve("src/main/AndroidManifest.xml")
				+ "\nandroid_resource_apk=" + target.resolve("resources.ap_") + "\nandroid_custom_package=watch.kino\n");
	}

	/** "int[] styleable Foo { ... }" and "int attr bar 0x7f..." both give "styleable Foo" / "attr bar". */
	static String key(String line) {
		// For example, "int attr bar 0x7f010000" gives "attr bar"; a line of fewer than three
		// tokens gives an empty key.
		String[] parts = line.split(" ");
		return parts.length < 3 ? "" : parts[1] + " " + parts[2];
	}

	static String unpackAar(Path aar, Path dir, Path classes) throws IOException {
		String pkg = null;
		Path stamp = dir.resolve(".unpacked");
		// The stamp is only created after a complete pass, so an interrupted unpack is redone in
		// full on the next run.
		boolean fresh = !Files.exists(stamp);
		try (ZipFile zip = new ZipFile(aar.toFile())) {
			for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
				ZipEntry entry = e.nextElement();
				String n = entry.getName();
				if (entry.isDirectory()) continue;
				if (n.equals("AndroidManifest.xml")) {
					// The first package="..." in the manifest text is taken as the library
					// package.
					Matcher m = Pattern.compile("package=\"([^\"]+)\"").matcher(new String(zip.getInputStream(entry).readAllBytes()));
					if (m.find()) pkg = m.group(1);
				}
				// The manifest is read even on later runs, so the package is known every time
				// while nothing is rewritten.
				if (!fresh) continue;
				if (n.startsWith("res/values") && n.endsWith(".xml")) {
					Path out = dir.resolve(n);
					Files.createDirectories(out.getParent());
					Files.writeString(out, forAapt1(new String(zip.getInputStream(entry).readAllBytes(), "UTF-8")));
				} else if (n.startsWith("res/layout") && n.endsWith(".xml")) {
					Path out = dir.resolve(n);
					Files.createDirectories(out.getParent());
					// Every quoted "@id/ becomes "@+id/; for example, "@id/title" becomes
					// "@+id/title".
					Files.writeString(out, new String(zip.getInputStream(entry).readAllBytes(), "UTF-8").replace("\"@id/", "\"@+id/"));
				} else if (n.startsWith("res/") || n.equals("R.txt")) {
					Path out = dir.resolve(n);
					Files.createDirectories(out.getParent());
					Files.copy(zip.getInputStream(entry), out, StandardCopyOption.REPLACE_EXISTING);
				} else if (n.equals("classes.jar") || (n.startsWith("libs/") && n.endsWith(".jar"))) {
					unjar(zip.getInputStream(entry), classes);
				}
			}
		}
		if (fresh) {
			// The directory is created here because an AAR with no res/ or R.txt never made it.
			Files.createDirectories(dir);
			Files.createFile(stamp);
		}
		return pkg;
	}

	/** Syntax that aapt1 can't read (forward @id references in layouts are made @+id above): <id name=..>, and a format given to a framework attr. */
	static String forAapt1(String xml) {
		// For example, <id name="x"/> becomes <item type="id" name="x"/>. The format is dropped
		// only when it comes right before a name starting with "android:".
		return xml.replaceAll("<id name=\"([^\"]+)\"\\s*/>", "<item type=\"id\" name=\"$1\"/>")
				.replaceAll("<attr format=\"[^\"]*\" name=\"android:", "<attr name=\"android:");
	}

	static void unjar(InputStream in, Path classes) throws IOException {
		try (ZipInputStream jar = new ZipInputStream(in)) {
			// The nested jar is read from the AAR's stream directly, with no temporary file.
			for (ZipEntry entry; (entry = jar.getNextEntry()) != null; ) {
				// Classes, and the Kotlin module files through which Kotlin finds top-level functions.
				if (entry.isDirectory() || !(entry.getName().endsWith(".class") || entry.getName().endsWith(".kotlin_module"))) continue;
				Path out = classes.resolve(entry.getName());
				Files.createDirectories(out.getParent());
				// Copying from the ZipInputStream reads just the current entry, to its end.
				Files.copy(jar, out, StandardCopyOption.REPLACE_EXISTING);
			}
		}
	}

	static void writeR(Path gen, String pkg, List<String> all, Set<String> names) throws IOException {
		// A TreeMap writes the nested classes in alphabetical order.
		Map<String, StringBuilder> types = new TreeMap<>();
		for (String line : all) {
			if (names != null && !names.contains(key(line))) continue;
			// The limit of 4 keeps an array value whole. For example, "int[] styleable Foo {
			// 0x7f010000, 0x7f010001 }" gives the value "{ 0x7f010000, 0x7f010001 }". Each line is
			// expected to have at least four fields.
			String[] parts = line.split(" ", 4);
			String type = parts[1], value = parts[3];
			String decl = parts[0].equals("int[]")
					? "public static final int[] " + parts[2] + " = " + value + ";"
					: "public static final int " + parts[2] + " = " + value + ";";
			types.computeIfAbsent(type, t -> new StringBuilder()).append("\t\t").append(decl).append('\n');
		}
		StringBuilder src = new StringBuilder("package " + pkg + ";\n\npublic final class R {\n");
		for (Map.Entry<String, StringBuilder> t : types.entrySet())
			src.append("\tpublic static final class ").append(t.getKey()).append(" {\n").append(t.getValue()).append("\t}\n");
		src.append("}\n");
		// For example, package a.b is written to generated-sources/r/a/b/R.java.
		Path out = gen.resolve(pkg.replace('.', '/')).resolve("R.java");
		Files.createDirectories(out.getParent());
		Files.writeString(out, src);
	}
}
