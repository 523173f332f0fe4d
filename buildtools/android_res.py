#!/usr/bin/env python3
"""Resource step of the Maven build (what the Android Gradle plugin would do, with Debian's aapt v1).

usage: android_res.py <target dir> <framework-res.apk> <android-all.jar>

1. unpacks each AAR listed in <target>/aars.txt: its classes.jar and libs/*.jar into target/classes,
   its res into target/aar/<name>/res, rewritten where aapt v1 rejects or miscompiles newer syntax;
2. pins the ids of the checked-in R.java (public.xml + ids.xml generated from it);
3. packs app res + assets + every AAR's res into target/resources.ap_ (read by Robolectric);
4. fails when a pinned id differs from the checked-in R.java;
5. writes each library's R class (names of its own R.txt, final ids) to target/generated-sources/r.
"""
import os, re, shutil, subprocess, sys, zipfile
from xml.sax.saxutils import escape

TARGET, FRAMEWORK, ANDROID_ALL = sys.argv[1:4]
ROOT = os.getcwd()
APP_RES = os.path.join(ROOT, 'src/main/res')
ASSETS = os.path.join(ROOT, 'src/main/assets')
MANIFEST = os.path.join(ROOT, 'src/main/AndroidManifest.xml')
R_JAVA = os.path.join(ROOT, 'src/main/java/com/sellelor/webviewapp/R.java')
APP_PACKAGE = 'com.sellelor.webviewapp'
WORK = os.path.join(TARGET, 'aar')
CLASSES = os.path.join(TARGET, 'classes')
GEN_R = os.path.join(TARGET, 'generated-sources/r')


def sh(*cmd, **kw):
    res = subprocess.run(cmd, capture_output=True, text=True, **kw)
    if res.returncode != 0:
        sys.stderr.write(res.stdout + res.stderr)
        sys.exit('android_res: failed: ' + ' '.join(cmd[:3]))
    return res.stdout


def read(path):
    with open(path, encoding='utf-8') as f:
        return f.read()


def write(path, text):
    os.makedirs(os.path.dirname(path), exist_ok=True)
    with open(path, 'w', encoding='utf-8') as f:
        f.write(text)


# ---------------------------------------------------------------- 1. unpack the AARs
def unpack_classes(name, zf):
    """classes.jar and libs/*.jar of one AAR into target/classes."""
    for entry in zf.namelist():
        if entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
            import io
            with zipfile.ZipFile(io.BytesIO(zf.read(entry))) as jar:
                for item in jar.infolist():
                    n = item.filename
                    if item.is_dir() or n == 'META-INF/MANIFEST.MF' or re.match(r'META-INF/[^/]+\.(SF|RSA|DSA)$', n):
                        continue
                    if n.startswith('META-INF/') and n.endswith('.kotlin_module'):
                        n = 'META-INF/' + name + '_' + os.path.basename(n)
                    dest = os.path.join(CLASSES, n)
                    os.makedirs(os.path.dirname(dest), exist_ok=True)
                    with open(dest, 'wb') as out:
                        out.write(jar.read(item))


def unpack_aars():
    libs = []
    paths = [p for p in read(os.path.join(TARGET, 'aars.txt')).strip().split(os.pathsep) if p]
    for path in paths:
        name = re.sub(r'\.aar$', '', os.path.basename(path))
        # two AARs are both called library-2.4.aar: name them by their group folder too
        name = os.path.basename(os.path.dirname(os.path.dirname(os.path.dirname(path)))) + '.' + name
        dest = os.path.join(WORK, name)
        stamp = os.path.join(dest, '.stamp')
        with zipfile.ZipFile(path) as zf:
            if not os.path.exists(stamp) or not os.path.exists(os.path.join(CLASSES, '.aar-' + name)):
                shutil.rmtree(dest, ignore_errors=True)
                for entry in zf.namelist():
                    if entry.startswith('res/') or entry in ('R.txt', 'AndroidManifest.xml'):
                        zf.extract(entry, dest)
                unpack_classes(name, zf)
                write(os.path.join(CLASSES, '.aar-' + name), '')
                fix_library_res(os.path.join(dest, 'res'))
                write(stamp, '')
        manifest = os.path.join(dest, 'AndroidManifest.xml')
        package = re.search(r'package="([^"]+)"', read(manifest)).group(1) if os.path.exists(manifest) else None
        libs.append((name, dest, package))
    return libs


# ---------------------------------------------------------------- library res rewriting for aapt v1
def fix_library_res(res):
    if not os.path.isdir(res):
        return
    declared_ids, used_ids, macros = set(), set(), {}
    files = []
    for d, _, fs in os.walk(res):
        for f in fs:
            if f.endswith('.xml'):
                files.append(os.path.join(d, f))
    for path in files:
        text = read(path)
        declared_ids.update(re.findall(r'<item[^>]*type="id"[^>]*name="([\w.]+)"', text))
        declared_ids.update(re.findall(r'<item[^>]*name="([\w.]+)"[^>]*type="id"', text))
        declared_ids.update(re.findall(r'<id name="([\w.]+)"', text))
        used_ids.update(re.findall(r'(?<![+:])@id/([\w.]+)', text))
        used_ids.update(re.findall(r'@\+id/([\w.]+)', text))
        for m in re.finditer(r'<macro name="([\w.]+)">([^<]*)</macro>', text):
            macros[m.group(1)] = m.group(2).strip()
    extracted = 0
    for path in files:
        text = orig = read(path)
        text = re.sub(r'<id name="([\w.]+)"\s*/>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'<id name="([\w.]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
        text = re.sub(r'\s*<macro name="[\w.]+">[^<]*</macro>', '', text)
        text = re.sub(r'@macro/([\w.]+)', lambda m: macros.get(m.group(1), m.group(0)), text)
        text = re.sub(r'<dimen name="([\w.]+)">([-\d.]+%p?)</dimen>', r'<item name="\1" type="dimen" format="fraction">\2</item>', text)
        if '<declare-styleable' in text:
            text = re.sub(r'<declare-styleable.*?</declare-styleable>', fix_styleable, text, flags=re.S)
        if '<aapt:attr' in text:
            text, n = extract_inline(path, text, extracted)
            extracted += n
        if text != orig:
            write(path, text)
    missing = sorted(used_ids - declared_ids)  # forward references too: aapt v1 reads in order
    if missing:
        write(os.path.join(res, 'values', 'zz_predeclared_ids.xml'), '<resources>\n' + ''.join(
            '  <item type="id" name="%s"/>\n' % i for i in missing) + '</resources>\n')


def fix_styleable(m):
    block, seen, out = m.group(0), set(), []
    for part in re.split(r'(<attr\b[^>]*?/>|<attr\b[^>]*?>.*?</attr>)', block, flags=re.S):
        am = re.match(r'<attr\b[^>]*?name="([\w:.]+)"', part)
        if am:
            if am.group(1) in seen:
                continue
            seen.add(am.group(1))
            if am.group(1).startswith('android:'):
                part = re.sub(r'\s+format="[^"]*"', '', part)
        out.append(part)
    return ''.join(out)


def extract_inline(path, text, counter):
    """<aapt:attr name="x"><y .../></aapt:attr> -> its own file, referenced by x="@<type>/<file>__aapt_N"."""
    folder = os.path.dirname(path)
    base = os.path.splitext(os.path.basename(path))[0]
    count = 0
    while True:
        m = re.search(r'<aapt:attr name="([\w:]+)">\s*(.*?)\s*</aapt:attr>', text, flags=re.S)
        if not m:
            break
        inner = m.group(2)
        if '<aapt:attr' in inner:  # innermost first
            sub = re.search(r'<aapt:attr name="([\w:]+)">(?:(?!<aapt:attr).)*?</aapt:attr>', text, flags=re.S)
            m = sub
            inner = re.match(r'<aapt:attr name="[\w:]+">\s*(.*?)\s*</aapt:attr>', m.group(0), flags=re.S).group(1)
        tag = re.match(r'<([\w.]+)', inner).group(1)
        rtype = {'animated-vector': 'drawable', 'vector': 'drawable', 'selector': 'drawable', 'shape': 'drawable',
                 'objectAnimator': 'animator', 'set': 'animator', 'pathInterpolator': 'interpolator',
                 'gradient': 'drawable'}.get(tag, 'drawable')
        if os.path.basename(folder).startswith('color'):
            rtype = 'color'
        name = '%s__aapt_%d' % (base, counter + count)
        count += 1
        qual = os.path.basename(folder).partition('-')[2]
        dest_dir = os.path.join(os.path.dirname(folder), rtype + ('-' + qual if qual else ''))
        ns = ' xmlns:android="http://schemas.android.com/apk/res/android"'
        if 'xmlns:android' not in inner:
            inner = re.sub(r'^<([\w.]+)', lambda t: '<' + t.group(1) + ns, inner, count=1)
        if 'aapt:' in inner and 'xmlns:aapt' not in inner:
            inner = re.sub(r'^<([\w.]+)', lambda t: '<' + t.group(1) + ' xmlns:aapt="http://schemas.android.com/aapt"', inner, count=1)
        write(os.path.join(dest_dir, name + '.xml'), '<?xml version="1.0" encoding="utf-8"?>\n' + inner + '\n')
        # the attribute goes on the parent element, whose start tag precedes the aapt:attr element
        start = text.rfind('>', 0, m.start())
        text = text[:start] + ' %s="@%s/%s"' % (m.group(1), rtype, name) + text[start:m.start()].rstrip() + text[m.end():]
    return text, count


# ---------------------------------------------------------------- 2. the checked-in R.java
def checked_in_ids():
    ids, cls = {}, None
    for line in read(R_JAVA).splitlines():
        m = re.match(r'\s*public static final class (\w+)', line)
        if m:
            cls = m.group(1)
        m = re.match(r'\s*public static (?:final )?int (\w+) = (0x[0-9a-fA-F]+);', line)
        if m and cls != 'styleable':
            ids[(cls, m.group(1))] = int(m.group(2), 16)
    return ids


def defined_names(res_dirs):
    """(type, name) of every resource the given res dirs define."""
    names = set()
    for res in res_dirs:
        if not os.path.isdir(res):
            continue
        for folder in os.listdir(res):
            rtype = folder.split('-')[0]
            path = os.path.join(res, folder)
            for f in os.listdir(path):
                if rtype != 'values':
                    names.add((rtype, f.split('.')[0]))
                    if f.endswith('.xml'):
                        for i in re.findall(r'@\+id/([\w.]+)', read(os.path.join(path, f))):
                            names.add(('id', i))
                    continue
                text = read(os.path.join(path, f))
                for tag, name in re.findall(r'<(string|color|bool|integer|dimen|style|array|string-array|integer-array|plurals|attr|declare-styleable|fraction|drawable)\b[^>]*?\bname="([\w.:]+)"', text):
                    t = {'string-array': 'array', 'integer-array': 'array', 'declare-styleable': 'styleable'}.get(tag, tag)
                    names.add((t, name))
                for m in re.finditer(r'<item\b([^>]*)>', text):
                    attrs = dict(re.findall(r'(\w+)="([^"]*)"', m.group(1)))
                    if 'type' in attrs and 'name' in attrs:
                        names.add((attrs['type'], attrs['name']))
                for name in re.findall(r'<attr\b[^>]*?\bname="([\w.]+)"', text):
                    names.add(('attr', name))
    return names


def write_pins(pins_dir, ids, defined, lib_types):
    styles = {n.replace('.', '_'): n for t, n in defined if t == 'style'}
    public, idxml, used_types = [], [], {}
    for (rtype, jname), value in sorted(ids.items(), key=lambda kv: kv[1]):
        used_types[rtype] = (value >> 16) & 0xff
        name = styles.get(jname, jname) if rtype == 'style' else jname
        if rtype == 'id':
            idxml.append('  <item type="id" name="%s"/>\n' % name)
        elif (rtype, name) not in defined:
            continue
        public.append('  <public type="%s" name="%s" id="0x%08x"/>\n' % (rtype, name, value))
    # every other type present gets a free slot; slot 0x01 stays empty (aapt: "First type is not attr!")
    taken = set(used_types.values()) | {1}
    free = (s for s in range(2, 0x40) if s not in taken)
    for rtype in sorted(lib_types - set(used_types)):
        sample = sorted(n for t, n in defined if t == rtype)
        if not sample:
            continue
        public.append('  <public type="%s" name="%s" id="0x7f%02x0000"/>\n' % (rtype, sample[0], next(free)))
    write(os.path.join(pins_dir, 'values', 'public.xml'), '<resources>\n' + ''.join(public) + '</resources>\n')
    write(os.path.join(pins_dir, 'values', 'ids.xml'), '<resources>\n' + ''.join(idxml) + '</resources>\n')
    return {(t, styles.get(n, n) if t == 'style' else n): v for (t, n), v in ids.items()
            if t == 'id' or (t, styles.get(n, n) if t == 'style' else n) in defined}


# ---------------------------------------------------------------- framework symbols newer than API 29
def extra_framework_apk(lib_res_dirs):
    """android:attr / android:color names the libraries use that API 29's framework-res lacks, at their real ids."""
    out = os.path.join(TARGET, 'android-extra')
    apk = os.path.join(out, 'android-extra.apk')
    if os.path.exists(apk):
        return apk
    dump = sh('aapt', 'dump', 'resources', FRAMEWORK)
    known = set(re.findall(r'spec resource 0x[0-9a-f]+ android:(\w+/\w+)', dump))
    wanted = set()
    for res in lib_res_dirs:
        for d, _, fs in os.walk(res):
            for f in fs:
                if not f.endswith('.xml'):
                    continue
                text = read(os.path.join(d, f))
                for n in re.findall(r'\?android:(?:attr/)?(\w+)', text):
                    wanted.add('attr/' + n)
                for n in re.findall(r'<item name="android:(\w+)"', text):
                    wanted.add('attr/' + n)
                for n in re.findall(r'<attr name="android:(\w+)"', text):
                    wanted.add('attr/' + n)
                for n in re.findall(r'\bandroid:(\w+)=', text):
                    wanted.add('attr/' + n)
                for t, n in re.findall(r'@android:(color|dimen|style|drawable|string)/(\w+)', text):
                    wanted.add(t + '/' + n)
    missing = sorted(w for w in wanted - known if w.split('/')[0] in ('attr', 'color'))
    values = {}
    for rtype in ('attr', 'color'):
        names = [w.split('/')[1] for w in missing if w.startswith(rtype + '/')]
        if not names:
            continue
        text = sh('javap', '-constants', '-classpath', ANDROID_ALL, 'android.R$' + rtype)
        for n, v in re.findall(r'public static final int (\w+) = (-?\d+);', text):
            if n in names:
                values[(rtype, n)] = int(v) & 0xffffffff
    res = os.path.join(out, 'res', 'values')
    body, pub = [], []
    for (rtype, n), v in sorted(values.items()):
        body.append('  <attr name="%s" format="reference|color|dimension|boolean|integer|float|string|fraction"/>\n' % n
                    if rtype == 'attr' else '  <color name="%s">#ff000000</color>\n' % n)
        pub.append('  <public type="%s" name="%s" id="0x%08x"/>\n' % (rtype, n, v))
    write(os.path.join(res, 'values.xml'), '<resources>\n' + ''.join(body) + '</resources>\n')
    write(os.path.join(res, 'public.xml'), '<resources>\n' + ''.join(pub) + '</resources>\n')
    write(os.path.join(out, 'AndroidManifest.xml'),
          '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>\n')
    sh('aapt', 'package', '-f', '-x', '-M', os.path.join(out, 'AndroidManifest.xml'), '-S', os.path.join(out, 'res'),
       '-F', apk)
    return apk


# ---------------------------------------------------------------- 5. library R classes
def parse_rtxt(path):
    entries = []
    for line in read(path).splitlines():
        m = re.match(r'(int\[\]|int) (\w+) (\w+) (.*)', line)
        if m:
            entries.append(m.groups())
    return entries


def write_library_r(libs, final):
    final_map = {(t, n): (kind, v) for kind, t, n, v in final}
    shutil.rmtree(GEN_R, ignore_errors=True)
    by_package = {}
    for name, dest, package in libs:
        rtxt = os.path.join(dest, 'R.txt')
        if not package or package == APP_PACKAGE or not os.path.exists(rtxt):
            continue
        by_package.setdefault(package, set()).update((t, n) for kind, t, n, v in parse_rtxt(rtxt))
    for package, names in by_package.items():
        classes = {}
        for t, n in sorted(names):
            if (t, n) in final_map:
                kind, v = final_map[(t, n)]
                classes.setdefault(t, []).append('    public static %s %s = %s;\n' % (kind, n, v if kind == 'int' else 'new int[] ' + v))
        if not classes:
            continue
        src = 'package %s;\n\npublic final class R {\n' % package
        for t in sorted(classes):
            src += '  public static final class %s {\n%s  }\n' % (t, ''.join(classes[t]))
        write(os.path.join(GEN_R, package.replace('.', '/'), 'R.java'), src + '}\n')


def main():
    os.makedirs(CLASSES, exist_ok=True)
    libs = unpack_aars()
    lib_res = [os.path.join(d, 'res') for _, d, _ in libs if os.path.isdir(os.path.join(d, 'res'))]
    ids = checked_in_ids()
    defined = defined_names([APP_RES] + lib_res)
    lib_types = {t for t, _ in defined if t not in ('styleable',)}
    pins_dir = os.path.join(TARGET, 'res-pins')
    shutil.rmtree(pins_dir, ignore_errors=True)
    pinned = write_pins(pins_dir, ids, defined, lib_types)
    extra = extra_framework_apk(lib_res)
    rdir = os.path.join(TARGET, 'r-symbols')
    jdir = os.path.join(TARGET, 'r-unused')
    os.makedirs(rdir, exist_ok=True)
    os.makedirs(jdir, exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id', '--no-version-vectors',
           '--min-sdk-version', '21', '--target-sdk-version', '29', '-M', MANIFEST, '-I', FRAMEWORK, '-I', extra,
           '-S', APP_RES, '-S', os.path.join(pins_dir)]
    for res in lib_res:
        cmd += ['-S', res]
    if os.path.isdir(ASSETS):
        cmd += ['-A', ASSETS]
    cmd += ['--custom-package', APP_PACKAGE, '-J', jdir, '--output-text-symbols', rdir,
            '-F', os.path.join(TARGET, 'resources.ap_')]
    sh(*cmd)
    final = parse_rtxt(os.path.join(rdir, 'R.txt'))
    final_ids = {(t, n): int(v, 16) for kind, t, n, v in final if kind == 'int' and v.startswith('0x')}
    wrong = ['%s/%s: R.java 0x%08x, packed 0x%08x' % (t, n, v, final_ids.get((t, n), 0))
             for (t, n), v in pinned.items() if final_ids.get((t, n.replace('.', '_'))) != v]
    if wrong:
        sys.exit('android_res: pinned ids differ from R.java:\n  ' + '\n  '.join(wrong))
    write_library_r(libs, final)


if __name__ == '__main__':
    main()
