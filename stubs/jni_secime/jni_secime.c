/*
 * STAND-IN (not part of the app) for libjni_secime.so, the native handwriting recogniser that
 * org.jalbetor.app.SamsungHandwrite.HandwriteEngine loads. It is not the vendor's engine: it
 * knows a few simple shapes and gives one character for each stroke (a dot, a horizontal
 * stroke, a vertical stroke, a slanted stroke or a closed loop), in English or in Korean. The
 * build compiles it with gcc into target/native, which is on java.library.path.
 *
 * As HandwriteRecognize calls it: initialize(width, height, dpi, language) with ENGLISH 0 and
 * KOREAN 2; reset_point, then save_point(x, y) for each point in view pixels, a stroke ending
 * with (65535, 0); recognize(buffer, length) writes the candidates separated by 0xFFFF and
 * ended by 0, best first.
 */
#include <jni.h>
#include <math.h>
#include <string.h>

#define MAX_POINTS 4096
#define MAX_STROKES 64
#define LANGUAGE_KOREAN 2

static int sX[MAX_POINTS], sY[MAX_POINTS];
static int sPoints;
/* sStart[i] is the first point of stroke i; stroke sStrokes is the one being written */
static int sStart[MAX_STROKES + 1];
static int sStrokes;
static int sLanguage;
static int sDpi = 160;

enum { DOT, HORIZONTAL, VERTICAL, SLASH, BACKSLASH, LOOP, SHAPES };
#define ALTERNATIVES 3

/* The characters of each shape, best first */
static const jchar ENGLISH[SHAPES][ALTERNATIVES] = {
	{ '.', ',', '\'' }, { '-', '_', '~' }, { 'l', '1', 'I' },
	{ '/', '7', 'x' }, { '\\', 'v', 'x' }, { 'o', '0', 'O' } };
static const jchar KOREAN[SHAPES][ALTERNATIVES] = {
	{ '.', ',', '\'' }, { 0x3161, '-', '_' }, { 0x3163, 'l', '1' },
	{ '/', '7', 'x' }, { '\\', 'v', 'x' }, { 0x3147, 'o', '0' } };

static void reset(void) {
	sPoints = 0;
	sStrokes = 0;
	sStart[0] = 0;
}

/* The shape of the stroke made of points from .. to-1 */
static int shape(int from, int to) {
	int minX = sX[from], maxX = sX[from], minY = sY[from], maxY = sY[from];
	double length = 0;
	for (int i = from + 1; i < to; i++) {
		if (sX[i] < minX) minX = sX[i];
		if (sX[i] > maxX) maxX = sX[i];
		if (sY[i] < minY) minY = sY[i];
		if (sY[i] > maxY) maxY = sY[i];
		length += hypot(sX[i] - sX[i - 1], sY[i] - sY[i - 1]);
	}
	int w = maxX - minX, h = maxY - minY, size = w > h ? w : h;
	int dx = sX[to - 1] - sX[from], dy = sY[to - 1] - sY[from];
	if (size < sDpi / 16)
		return DOT;
	/* back near its start after going around: a circle's length is about 3 times its size */
	if (hypot(dx, dy) < size * 0.3 && length > size * 2 && (w < h ? w : h) > size / 4)
		return LOOP;
	if (h * 3 < w)
		return HORIZONTAL;
	if (w * 3 < h)
		return VERTICAL;
	/* y grows downwards: a stroke that goes right and down is a backslash */
	return (long) dx * dy > 0 ? BACKSLASH : SLASH;
}

JNIEXPORT jboolean JNICALL Java_org_jalbetor_app_SamsungHandwrite_HandwriteEngine_nativehwr_1engine_1initialize(
		JNIEnv *env, jclass cls, jint width, jint height, jint dpi, jint language) {
	sLanguage = language;
	sDpi = dpi > 0 ? dpi : 160;
	reset();
	return JNI_TRUE;
}

JNIEXPORT void JNICALL Java_org_jalbetor_app_SamsungHandwrite_HandwriteEngine_nativehwr_1engine_1destroy(
		JNIEnv *env, jclass cls) {
	reset();
}

JNIEXPORT void JNICALL Java_org_jalbetor_app_SamsungHandwrite_HandwriteEngine_nativehwr_1engine_1reset_1point(
		JNIEnv *env, jclass cls) {
	reset();
}

JNIEXPORT jboolean JNICALL Java_org_jalbetor_app_SamsungHandwrite_HandwriteEngine_nativehwr_1engine_1save_1point(
		JNIEnv *env, jclass cls, jint x, jint y) {
	if (x == 65535 && y == 0) {
		if (sPoints > sStart[sStrokes] && sStrokes < MAX_STROKES)
			sStart[++sStrokes] = sPoints;
		return JNI_TRUE;
	}
	if (sPoints == MAX_POINTS || sStrokes == MAX_STROKES)
		return JNI_FALSE;
	sX[sPoints] = x;
	sY[sPoints] = y;
	sPoints++;
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_jalbetor_app_SamsungHandwrite_HandwriteEngine_nativehwr_1engine_1recognize(
		JNIEnv *env, jclass cls, jcharArray text, jint length) {
	jsize size = (*env)->GetArrayLength(env, text);
	if (length > size)
		length = size;
	if (sStrokes == 0 || length < 2)
		return JNI_FALSE;
	const jchar (*table)[ALTERNATIVES] = sLanguage == LANGUAGE_KOREAN ? KOREAN : ENGLISH;
	int strokes = sStrokes < length - 1 ? sStrokes : length - 1;
	int shapes[MAX_STROKES];
	for (int s = 0; s < strokes; s++)
		shapes[s] = shape(sStart[s], sStart[s + 1]);

	/* Candidate a takes the a-th character of each stroke's shape; each is followed by 0xFFFF,
	   the last by 0, and a candidate that repeats an earlier one or does not fit is left out */
	jchar out[length];
	int n = 0;
	for (int a = 0; a < ALTERNATIVES && n + strokes + 1 <= length; a++) {
		jchar *candidate = out + n;
		for (int s = 0; s < strokes; s++)
			candidate[s] = table[shapes[s]][a];
		int repeated = 0;
		for (int start = 0; start < n; start += strokes + 1)
			repeated |= memcmp(out + start, candidate, strokes * sizeof(jchar)) == 0;
		if (repeated)
			continue;
		if (n > 0)
			out[n - 1] = 0xFFFF;
		n += strokes;
		out[n++] = 0;
	}
	(*env)->SetCharArrayRegion(env, text, 0, n, out);
	return JNI_TRUE;
}
