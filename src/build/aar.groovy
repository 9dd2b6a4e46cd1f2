// Runs in gmavenplus at generate-sources (bindings: project, session, log).
//  1. every AAR's classes.jar goes on the class paths; 2. Debian's aapt packages app + AAR res into
//  target/android/resources.ap_ and writes the app's R; 3. each AAR's R class from its R.txt with the
//  app table's ids; 4. com/android/tools/test_config.properties points Robolectric at both.
//  The Firebase stand-in in stubs/ is a second source root.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

// framework attrs newer than API 29's framework-res.apk: their ids come from android-all's android.R$attr
final Set<String> NEWER_FRAMEWORK_ATTRS = ['lStar'] as Set
def androidAll = project.artifacts.find { it.groupId == 'org.robolectric' && it.artifactId == 'android-all' }
def androidRAttr = new URLClassLoader([androidAll.file.toURI().toURL()] as URL[], (ClassLoader) null).loadClass('android.R$attr')
def frameworkAttrId = { String name -> try { androidRAttr.getField(name).getInt(null) } catch (NoSuchFieldException e) { null } }

File target = new File(project.build.directory)
File aarRoot = new File(target, 'aars')
File androidDir = new File(target, 'android')
File rSrc = new File(target, 'generated-sources/r')
String aapt = project.properties['aapt.exe']
String frameworkRes = project.properties['android.framework.res']
String appPackage = project.properties['android.package']
[aarRoot, androidDir].each { it.mkdirs() }
rSrc.deleteDir(); rSrc.mkdirs()
project.addCompileSourceRoot(new File(project.basedir, 'stubs').path)

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            File out = new File(dir, e.name)
            if (!out.canonicalPath.startsWith(dir.canonicalPath)) throw new IllegalStateException("bad entry ${e.name}")
            if (e.directory) { out.mkdirs(); return }
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
}

// ---- 1. AAR -> classes.jar on the class path -------------------------------------------------------
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'; jarHandler.language = 'java'; jarHandler.addedToClasspath = true
def libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    File dir = new File(aarRoot, "${a.groupId}_${a.artifactId}")
    File stamp = new File(dir, '.from')
    if (!stamp.exists() || stamp.text != a.file.path) {
        dir.deleteDir(); dir.mkdirs(); unzip(a.file, dir)
        adaptResForAapt1(new File(dir, 'res'), NEWER_FRAMEWORK_ATTRS)
        stamp.text = a.file.path
    }
    File classes = new File(dir, 'classes.jar')
    if (!classes.exists()) throw new IllegalStateException("no classes.jar in ${a}")
    def extraJars = new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.sort() ?: []
    if (extraJars) {                       // e.g. emoji2's libs/repackaged.jar: merge into one jar
        File merged = new File(dir, 'classes-merged.jar')
        if (!merged.exists()) {
            def seen = [] as Set
            new java.util.zip.ZipOutputStream(merged.newOutputStream()).withCloseable { zos ->
                ([classes] + extraJars).each { File j ->
                    new ZipFile(j).withCloseable { zf -> zf.entries().each { e ->
                        if (e.directory || !seen.add(e.name)) return
                        zos.putNextEntry(new java.util.zip.ZipEntry(e.name))
                        zf.getInputStream(e).withCloseable { zos << it }
                        zos.closeEntry()
                    } }
                }
            }
        }
        classes = merged
    }
    a.file = classes
    a.artifactHandler = jarHandler
    String pkg = (new File(dir, 'AndroidManifest.xml').text =~ /package\s*=\s*"([^"]+)"/)[0][1]
    libs << [id: a.id, dir: dir, pkg: pkg]
}
log.info("AARs on the class path: ${libs.size()}")

// ---- 2. aapt: resource APK + app R ------------------------------------------------------------------
File manifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
File mergedManifest = new File(androidDir, 'AndroidManifest.xml')
mergedManifest.text = manifest.text
File assets = new File(androidDir, 'assets'); assets.mkdirs()
File apk = new File(androidDir, 'resources.ap_')
List<String> cmd = [aapt, 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
                    '-M', mergedManifest.path, '-I', frameworkRes,
                    '-J', rSrc.path, '-F', apk.path, '--output-text-symbols', androidDir.path]
File appRes = new File(project.basedir, 'src/main/res')
if (appRes.isDirectory()) cmd += ['-S', appRes.path]          // first -S wins over later ones
libs.each { l -> File r = new File(l.dir, 'res'); if (r.isDirectory() && r.list().length > 0) cmd += ['-S', r.path] }
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
String out = proc.inputStream.text
int rc = proc.waitFor()
if (rc != 0) { log.error(out); throw new IllegalStateException("aapt failed (${rc})") }
if (out.trim()) log.info(out.readLines().take(20).join('\n'))

// ---- 3. one R class per AAR package, from its R.txt, with ids from the app's R.txt ------------------
def parseRTxt = { File f ->
    def ids = [:].withDefault { [:] }          // type -> name -> id
    def styleables = [:]                       // Name -> [child -> attr id or index]
    String current = null
    def arrays = [:]
    f.eachLine { line ->
        def p = line.trim().split(/\s+/, 4)
        if (p.length < 4) return
        if (p[0] == 'int[]') {
            current = p[2]
            def vals = p[3].replaceAll(/[{}]/, '').split(',')*.trim().findAll { it }
            arrays[current] = vals.collect { Long.decode(it).intValue() }
            styleables[current] = [:]
        } else if (p[1] == 'styleable') {
            String name = p[2]
            if (current != null && name.startsWith(current + '_')) styleables[current][name.substring(current.length() + 1)] = p[3] as int
        } else {
            ids[p[1]][p[2]] = Long.decode(p[3]).intValue()
        }
    }
    [ids: ids, styleables: styleables, arrays: arrays]
}
def app = parseRTxt(new File(androidDir, 'R.txt'))
def attrIdFor = { String styleable, String child ->
    def idx = app.styleables[styleable]?.get(child)
    if (idx != null) return app.arrays[styleable][idx]
    if (child.startsWith('android_')) {
        return frameworkAttrId(child.substring(8))
    }
    return app.ids['attr'][child]
}
def byPkg = [:].withDefault { [] }
libs.each { l -> File rt = new File(l.dir, 'R.txt'); if (rt.exists() && rt.length() > 0 && l.pkg != appPackage) byPkg[l.pkg] << rt }
int missing = 0
byPkg.each { String pkg, List<File> rtxts ->
    def types = [:].withDefault { new LinkedHashMap<String, String>() }   // type -> field -> java init
    rtxts.each { File rt ->
        def lib = parseRTxt(rt)
        lib.ids.each { type, m -> m.keySet().each { name ->
            Integer id = app.ids[type][name]
            if (id == null) { missing++; id = 0 }
            types[type][name] = String.format('0x%08x', id)
        } }
        lib.styleables.each { String sname, Map children ->
            def pairs = children.keySet().collect { c -> [c, attrIdFor(sname, c)] }
            pairs.findAll { it[1] == null }.each { missing++; log.warn("${pkg}: no attr for styleable ${sname}_${it[0]}") }
            pairs = pairs.findAll { it[1] != null }.sort { (it[1] as long) & 0xffffffffL }   // aapt order: by id
            types['styleable'][sname] = '{ ' + pairs.collect { String.format('0x%08x', it[1]) }.join(', ') + ' }'
            pairs.eachWithIndex { pr, i -> types['styleable'][sname + '_' + pr[0]] = i as String }
        }
    }
    def sb = new StringBuilder("/* generated by src/build/aar.groovy */\npackage ${pkg};\n\npublic final class R {\n")
    types.each { type, fields ->
        sb << "  public static final class ${type} {\n"
        fields.each { name, init -> sb << "    public static ${init.startsWith('{') ? 'final int[]' : 'final int'} ${name} = ${init};\n" }
        sb << "  }\n"
    }
    sb << "}\n"
    File f = new File(rSrc, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs(); f.text = sb.toString()
}
log.info("R classes: ${byPkg.size()} library packages + ${appPackage}; symbols without an id: ${missing}")
project.addCompileSourceRoot(rSrc.path)

// ---- 4. Robolectric's view of the build --------------------------------------------------------------
File cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${mergedManifest.absolutePath}
android_merged_assets=${assets.absolutePath}
android_resource_apk=${apk.absolutePath}
android_custom_package=${appPackage}
"""

// AAR res is aapt2 input; for aapt 1: <id name="x"/> becomes <item type="id" name="x"/>, newer attrs go.
def adaptResForAapt1(File res, Set<String> newerAttrs) {
    if (!res.isDirectory()) return
    res.eachFileRecurse { File f ->
        if (!f.name.endsWith('.xml')) return
        String t = f.text, o = t
        t = t.replaceAll(/<id(\s+name="[^"]*")\s*\/>/, '<item type="id"$1/>')
        newerAttrs.each { n ->
            t = t.replaceAll(/<attr\s+name="android:${n}"\s*\/>/, '')
            t = t.replaceAll(/\s+android:${n}="[^"]*"/, '')
        }
        if (t != o) f.text = t
    }
}
