#!/usr/bin/env python3
"""The Android part of the Maven build (run by exec-maven-plugin in generate-sources).

1. Unpacks the AAR dependencies that maven-dependency-plugin copied to target/aar/{main,test}:
   their classes go to target/classes (test-only AARs to target/test-classes), their resources
   to target/android/aar-res/<name>, rewritten where aapt v1 can't read aapt2's syntax.
2. Packages src/main/res with the AAR resources through Debian's aapt v1 against
   framework-res.apk into target/android/resources.ap_.
3. Writes the R classes: co.lorretia.mind.R and the other source packages that name R
   in full, each AAR's R with the names of its R.txt, all with the values of the one table.
4. Writes com/android/tools/test_config.properties so that Robolectric finds them.
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'
PACKAGE = 'co.lorretia.mind'
# other source packages whose R the first commit's files import without holding it
SOURCE_R_PACKAGES = ['com.bravivel.datacontroller', 'com.bravivel.nimbus_sdk']


def unpack_aars(target):
    classes = os.path.join(target, 'classes')
    test_classes = os.path.join(target, 'test-classes')
    res_root = os.path.join(target, 'android', 'aar-res')
    main_dir = os.path.join(target, 'aar', 'main')
    test_dir = os.path.join(target, 'aar', 'test')
    main = sorted(os.listdir(main_dir)) if os.path.isdir(main_dir) else []
    test = [a for a in sorted(os.listdir(test_dir)) if a not in main] if os.path.isdir(test_dir) else []
    aars = []
    for name, src, out in [(a, main_dir, classes) for a in main] + [(a, test_dir, test_classes) for a in test]:
        stamp = os.path.join(target, 'android', 'stamps', name)
        unpacked = os.path.join(res_root, name[:-4])
        if not os.path.exists(stamp):
            shutil.rmtree(unpacked, ignore_errors=True)
            os.makedirs(unpacked)
            with zipfile.ZipFile(os.path.join(src, name)) as aar:
                for entry in aar.namelist():
                    if entry.startswith('res/') or entry in ('AndroidManifest.xml', 'R.txt'):
                        aar.extract(entry, unpacked)
                    elif entry == 'classes.jar' or (entry.startswith('libs/') and entry.endswith('.jar')):
                        extract_jar(aar.read(entry), out)
            rewrite_values(os.path.join(unpacked, 'res'))
            os.makedirs(os.path.dirname(stamp), exist_ok=True)
            open(stamp, 'w').close()
        if out == classes:
            aars.append(unpacked)
    return aars


def extract_jar(data, out):
    import io
    with zipfile.ZipFile(io.BytesIO(data)) as jar:
        for entry in jar.namelist():
            if entry.endswith('.class') or (not entry.endswith('/') and not entry.startswith('META-INF/')):
                jar.extract(entry, out)


def rewrite_values(res):
    """aapt2-only syntax in the AARs' values, rewritten for aapt v1."""
    if not os.path.isdir(res):
        return
    for folder in os.listdir(res):
        if not folder.startswith('values'):
            continue
        for file in os.listdir(os.path.join(res, folder)):
            path = os.path.join(res, folder, file)
            with open(path, encoding='utf-8') as f:
                text = f.read()
            new = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
            new = re.sub(r'<declare-styleable.*?</declare-styleable>', drop_android_formats, new, flags=re.S)
            new = re.sub(r'<dimen name="([^"]+)">([-\d.]+%p?)</dimen>',
                         r'<item name="\1" type="fraction">\2</item>', new)
            if new != text:
                with open(path, 'w', encoding='utf-8') as f:
                    f.write(new)


def drop_android_formats(match):
    return re.sub(r'<attr\b[^>]*name="android:[^"]+"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', '', m.group(0)), match.group(0))


def declare_ids(res_dirs, out_res):
    """aapt v1 rejects @id/x before its @+id/x: declare every @+id up front."""
    ids = set()
    for res in res_dirs:
        for root, _, files in os.walk(res):
            for file in files:
                if file.endswith('.xml'):
                    with open(os.path.join(root, file), encoding='utf-8', errors='replace') as f:
                        ids.update(re.findall(r'@\+id/([A-Za-z0-9_.]+)', f.read()))
    os.makedirs(os.path.join(out_res, 'values'), exist_ok=True)
    with open(os.path.join(out_res, 'values', 'ids.xml'), 'w') as f:
        f.write('<?xml version="1.0" encoding="utf-8"?>\n<resources>\n')
        for name in sorted(ids):
            f.write('    <item type="id" name="%s"/>\n' % name)
        f.write('</resources>\n')


def read_symbols(path):
    """R.txt lines: 'int type name value' or 'int[] styleable name { v, ... }'."""
    symbols = {}
    with open(path) as f:
        for line in f:
            parts = line.split(None, 3)
            if len(parts) == 4:
                symbols[(parts[1], parts[2])] = (parts[0], parts[3].strip())
    return symbols


def write_r(gen, package, symbols, names=None):
    by_type = {}
    for (rtype, name), (jtype, value) in sorted(symbols.items()):
        if names is None or (rtype, name) in names:
            by_type.setdefault(rtype, []).append((jtype, name, value))
    folder = os.path.join(gen, *package.split('.'))
    os.makedirs(folder, exist_ok=True)
    with open(os.path.join(folder, 'R.java'), 'w') as f:
        f.write('/* Generated by build/android.py from aapt\'s symbols. */\n')
        f.write('package %s;\n\npublic final class R {\n' % package)
        for rtype in sorted(by_type):
            f.write('    public static final class %s {\n' % rtype)
            for jtype, name, value in by_type[rtype]:
                f.write('        public static final %s %s = %s;\n' % (jtype, name, value))
            f.write('    }\n')
        f.write('}\n')


def manifest_package(path):
    with open(path, encoding='utf-8') as f:
        match = re.search(r'package="([^"]+)"', f.read())
    return match.group(1) if match else None


def main():
    target = os.path.abspath(sys.argv[1])
    root = os.path.dirname(target)
    android = os.path.join(target, 'android')
    gen = os.path.join(target, 'generated-sources', 'r')
    aars = unpack_aars(target)
    aar_res = [os.path.join(a, 'res') for a in aars if os.path.isdir(os.path.join(a, 'res'))]
    main_res = os.path.join(root, 'src', 'main', 'res')
    ids_res = os.path.join(android, 'ids-res')
    declare_ids([main_res] + aar_res, ids_res)

    manifest = os.path.join(root, 'src', 'main', 'AndroidManifest.xml')
    apk = os.path.join(android, 'resources.ap_')
    aapt_gen = os.path.join(android, 'aapt-gen')
    shutil.rmtree(aapt_gen, ignore_errors=True)
    os.makedirs(aapt_gen)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', manifest, '-I', FRAMEWORK, '-J', aapt_gen, '--output-text-symbols', android,
           '-F', apk]
    for res in [main_res] + aar_res + [ids_res]:
        if os.path.isdir(res):
            cmd += ['-S', res]
    assets = os.path.join(root, 'src', 'main', 'assets')
    if os.path.isdir(assets):
        cmd += ['-A', assets]
    subprocess.run(cmd, check=True)

    symbols = read_symbols(os.path.join(android, 'R.txt'))
    shutil.rmtree(gen, ignore_errors=True)
    for package in [PACKAGE] + SOURCE_R_PACKAGES:
        write_r(gen, package, symbols)
    names = {}
    for aar in aars:
        r_txt = os.path.join(aar, 'R.txt')
        package = manifest_package(os.path.join(aar, 'AndroidManifest.xml'))
        if package and os.path.exists(r_txt) and package != PACKAGE:
            names.setdefault(package, set()).update(read_symbols(r_txt))
    for package, used in names.items():
        if used:
            write_r(gen, package, symbols, used)

    config = os.path.join(target, 'test-classes', 'com', 'android', 'tools')
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, 'test_config.properties'), 'w') as f:
        f.write('android_merged_manifest=%s\n' % manifest)
        f.write('android_resource_apk=%s\n' % apk)
        f.write('android_custom_package=%s\n' % PACKAGE)


if __name__ == '__main__':
    main()
