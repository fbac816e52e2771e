/*
 * Stand-in for the native library libabenchmark, which is not served anywhere (see README).
 * Built by the Maven build with the machine's gcc into target/native/libabenchmark.so, found
 * through java.library.path. It exports the natives of com.obmedor.Utility.JNILIB (start-up
 * report URLs and data) and com.obmedor.ABenchMark.JNILIB (usage counter data).
 *
 * Nothing here is the original's: the URLs point at the local stand-in server
 * (report.benchlab.example, stubs/server MainRoutes) and the encoding is this stand-in's own plain,
 * keyed, reversible transform, the same as stubs/server/com/obmedor/stubs/StubCodec.java:
 *   encode: byte i of the UTF-8 text XOR ((key[i % keylen] + i) & 0xff), written as lower-case hex;
 *   decode: the reverse ("" for text that is not even-length hex).
 * The start-up report and the key-request reply use the fixed key REPORT_KEY; the data posted
 * after a key request uses the temporary key the server handed out.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define REPORT_BASE "http://report.benchlab.example/report/"
#define REPORT_KEY "abrp2101"

static char *dup_string(JNIEnv *env, jstring s)
{
    if (s == NULL)
    {
        return strdup("");
    }
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char *copy = strdup(chars == NULL ? "" : chars);
    if (chars != NULL)
    {
        (*env)->ReleaseStringUTFChars(env, s, chars);
    }
    return copy;
}

/* Percent-encodes everything but unreserved characters. */
static char *url_encode(const char *in)
{
    static const char hex[] = "0123456789ABCDEF";
    char *out = malloc(strlen(in) * 3 + 1), *p = out;
    for (; *in; in++)
    {
        unsigned char c = (unsigned char) *in;
        if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                || c == '-' || c == '_' || c == '.' || c == '~')
        {
            *p++ = (char) c;
        }
        else
        {
            *p++ = '%';
            *p++ = hex[c >> 4];
            *p++ = hex[c & 15];
        }
    }
    *p = 0;
    return out;
}

static unsigned char mask(const char *key, size_t keylen, size_t i)
{
    return (unsigned char) (((keylen == 0 ? 0 : (unsigned char) key[i % keylen]) + i) & 0xff);
}

static char *encode(const char *plain, const char *key)
{
    static const char hex[] = "0123456789abcdef";
    size_t n = strlen(plain), keylen = strlen(key);
    char *out = malloc(n * 2 + 1);
    for (size_t i = 0; i < n; i++)
    {
        unsigned char b = (unsigned char) plain[i] ^ mask(key, keylen, i);
        out[2 * i] = hex[b >> 4];
        out[2 * i + 1] = hex[b & 15];
    }
    out[n * 2] = 0;
    return out;
}

static int nibble(char c)
{
    if (c >= '0' && c <= '9') return c - '0';
    if (c >= 'a' && c <= 'f') return c - 'a' + 10;
    if (c >= 'A' && c <= 'F') return c - 'A' + 10;
    return -1;
}

/* Whether s is well-formed UTF-8 of at most 3 bytes a character (what NewStringUTF takes). */
static int valid_utf8(const unsigned char *s)
{
    while (*s)
    {
        int extra = *s < 0x80 ? 0 : (*s & 0xe0) == 0xc0 ? 1 : (*s & 0xf0) == 0xe0 ? 2 : -1;
        if (extra < 0)
        {
            return 0;
        }
        for (s++; extra > 0; extra--, s++)
        {
            if ((*s & 0xc0) != 0x80)
            {
                return 0;
            }
        }
    }
    return 1;
}

/* NULL for text that is not even-length hex or does not decode to UTF-8 text. */
static char *decode(const char *cipher, const char *key)
{
    size_t n = strlen(cipher), keylen = strlen(key);
    if (n % 2 != 0)
    {
        return NULL;
    }
    char *out = malloc(n / 2 + 1);
    for (size_t i = 0; i < n / 2; i++)
    {
        int hi = nibble(cipher[2 * i]), lo = nibble(cipher[2 * i + 1]);
        unsigned char b = (unsigned char) ((hi << 4) | lo) ^ mask(key, keylen, i);
        if (hi < 0 || lo < 0 || b == 0)
        {
            free(out);
            return NULL;
        }
        out[i] = (char) b;
    }
    out[n / 2] = 0;
    if (!valid_utf8((unsigned char *) out))
    {
        free(out);
        return NULL;
    }
    return out;
}

static jstring to_java(JNIEnv *env, char *s)
{
    jstring result = (*env)->NewStringUTF(env, s == NULL ? "" : s);
    free(s);
    return result;
}

/* REPORT_BASE + path + "?deviceid=..&<name2>=..&<name3>=..[&version=..]" */
static jstring report_url(JNIEnv *env, const char *path, jstring deviceId, const char *name2, jstring v2,
        const char *name3, jstring v3, int withVersion, int version)
{
    char *a = dup_string(env, deviceId), *b = dup_string(env, v2), *c = dup_string(env, v3);
    char *ea = url_encode(a), *eb = url_encode(b), *ec = url_encode(c);
    size_t size = strlen(REPORT_BASE) + strlen(path) + strlen(ea) + strlen(eb) + strlen(ec) + 96;
    char *url = malloc(size);
    int n = snprintf(url, size, "%s%s?deviceid=%s&%s=%s&%s=%s", REPORT_BASE, path, ea, name2, eb, name3, ec);
    if (withVersion)
    {
        snprintf(url + n, size - n, "&version=%d", version);
    }
    free(a); free(b); free(c); free(ea); free(eb); free(ec);
    return to_java(env, url);
}

/* ---- com.obmedor.Utility.JNILIB ---- */

JNIEXPORT jstring JNICALL Java_com_obmedor_Utility_JNILIB_getURI(JNIEnv *env, jclass cls)
{
    return (*env)->NewStringUTF(env, REPORT_BASE "start");
}

JNIEXPORT jstring JNICALL Java_com_obmedor_Utility_JNILIB_getData(JNIEnv *env, jclass cls, jstring deviceId,
        jstring oemId, jstring softId, jstring para, jint version, jint startType)
{
    char *d = dup_string(env, deviceId), *o = dup_string(env, oemId), *s = dup_string(env, softId),
            *p = dup_string(env, para);
    size_t size = strlen(d) + strlen(o) + strlen(s) + strlen(p) + 96;
    char *plain = malloc(size);
    snprintf(plain, size, "deviceid=%s&oemid=%s&softid=%s&version=%d&starttype=%d%s", d, o, s, (int) version,
            (int) startType, p);
    char *coded = encode(plain, REPORT_KEY);
    free(d); free(o); free(s); free(p); free(plain);
    return to_java(env, coded);
}

JNIEXPORT jstring JNICALL Java_com_obmedor_Utility_JNILIB_getEData(JNIEnv *env, jclass cls, jstring tmpkey,
        jstring msgId, jstring deviceId, jstring oemId, jstring softId, jstring para, jint version, jint startType,
        jint code)
{
    char *k = dup_string(env, tmpkey), *m = dup_string(env, msgId), *d = dup_string(env, deviceId),
            *o = dup_string(env, oemId), *s = dup_string(env, softId), *p = dup_string(env, para);
    size_t size = strlen(m) + strlen(d) + strlen(o) + strlen(s) + strlen(p) + 128;
    char *plain = malloc(size);
    snprintf(plain, size, "msgid=%s&deviceid=%s&oemid=%s&softid=%s&version=%d&starttype=%d&code=%d%s", m, d, o, s,
            (int) version, (int) startType, (int) code, p);
    char *coded = encode(plain, k);
    free(k); free(m); free(d); free(o); free(s); free(p); free(plain);
    return to_java(env, coded);
}

JNIEXPORT jstring JNICALL Java_com_obmedor_Utility_JNILIB_getDURI(JNIEnv *env, jclass cls, jstring deviceId,
        jstring mac, jstring localIp)
{
    return report_url(env, "svrid", deviceId, "mac", mac, "ip", localIp, 0, 0);
}

JNIEXPORT jstring JNICALL Java_com_obmedor_Utility_JNILIB_getKURI(JNIEnv *env, jclass cls, jstring deviceId,
        jstring userId, jstring mac, jint version)
{
    return report_url(env, "keyreq", deviceId, "userid", userId, "mac", mac, 1, version);
}

JNIEXPORT jstring JNICALL Java_com_obmedor_Utility_JNILIB_getKURI2(JNIEnv *env, jclass cls, jstring deviceId,
        jstring userId, jstring mac, jint version)
{
    return report_url(env, "keydata", deviceId, "userid", userId, "mac", mac, 1, version);
}

/* The key-request reply: key|code|msgId, "" when it does not decode. */
JNIEXPORT jstring JNICALL Java_com_obmedor_Utility_JNILIB_getdKURI(JNIEnv *env, jclass cls, jstring reply)
{
    char *r = dup_string(env, reply);
    char *plain = decode(r, REPORT_KEY);
    free(r);
    return to_java(env, plain);
}

/* ---- com.obmedor.ABenchMark.JNILIB ---- */

JNIEXPORT jstring JNICALL Java_com_obmedor_ABenchMark_JNILIB_getData(JNIEnv *env, jclass cls, jstring plain,
        jstring key8)
{
    char *p = dup_string(env, plain), *k = dup_string(env, key8);
    char *coded = encode(p, k);
    free(p); free(k);
    return to_java(env, coded);
}

JNIEXPORT jstring JNICALL Java_com_obmedor_ABenchMark_JNILIB_getString(JNIEnv *env, jclass cls, jstring cipher,
        jstring key8)
{
    char *c = dup_string(env, cipher), *k = dup_string(env, key8);
    char *plain = decode(c, k);
    free(c); free(k);
    return to_java(env, plain);
}
