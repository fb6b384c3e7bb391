/*
 * STAND-IN (not part of the app) for libOCR_Lib.so, the native OCR engine that
 * org.jalbetor.app.Ocr.OcrLib loads. It is not the vendor's engine: it reads a few simple glyph
 * shapes from the picture (a dot, a vertical bar, a horizontal bar, a ring; other shapes are
 * left out), one character each, in English (. l - o) or in Korean (. ㅣ ㅡ ㅇ), and groups them
 * into words by the gaps between them, line by line. The build compiles it with gcc into
 * target/native, which is on java.library.path.
 *
 * As CameraPreview calls it: OCR_Init(autoLabel, dataPath, ocr) keeps ocr for the callbacks
 * recogProgress(0..100) and recogCancel() (1 stops); OCR_Recognize(pixels, width, height,
 * binary, autoLabel, landscape, type) reads ARGB pixels row by row, type 1 English, 2 Korean,
 * and returns the number of words; OCR_GetRecogWords() gives them; OCR_Close() ends.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define MOCR_LANG_KOR 2
#define MAX_GLYPHS 512
#define MAX_WORD 64

typedef struct { int id, left, top, right, bottom, count; jchar c; } Glyph;

static jobject sOcr;
static jchar sWords[MAX_GLYPHS][MAX_WORD];
static int sWordLength[MAX_GLYPHS];
static int sWordCount;

/* recogProgress(progress); true when recogCancel() asks to stop */
static int progress(JNIEnv *env, int value) {
	if (sOcr == NULL)
		return 0;
	jclass c = (*env)->GetObjectClass(env, sOcr);
	(*env)->CallVoidMethod(env, sOcr, (*env)->GetMethodID(env, c, "recogProgress", "(I)V"), value);
	return (*env)->CallIntMethod(env, sOcr, (*env)->GetMethodID(env, c, "recogCancel", "()I")) == 1;
}

JNIEXPORT jint JNICALL Java_org_jalbetor_app_Ocr_OcrLib_OCR_1Init(JNIEnv *env, jobject self, jint autoLabel, jstring dataPath, jobject ocr) {
	if (sOcr != NULL)
		(*env)->DeleteGlobalRef(env, sOcr);
	sOcr = ocr != NULL ? (*env)->NewGlobalRef(env, ocr) : NULL;
	sWordCount = 0;
	return 0;
}

JNIEXPORT void JNICALL Java_org_jalbetor_app_Ocr_OcrLib_OCR_1Close(JNIEnv *env, jobject self) {
	if (sOcr != NULL)
		(*env)->DeleteGlobalRef(env, sOcr);
	sOcr = NULL;
	sWordCount = 0;
}

static int byTop(const void *a, const void *b) { return ((const Glyph *) a)->top - ((const Glyph *) b)->top; }
static int byLeft(const void *a, const void *b) { return ((const Glyph *) a)->left - ((const Glyph *) b)->left; }

/* The character of a glyph of this label, given the tallest glyph's height */
static jchar shape(const Glyph *g, const int *label, int width, int tallest, int korean) {
	int id = g->id;
	int w = g->right - g->left + 1, h = g->bottom - g->top + 1;
	int cx = (g->left + g->right) / 2, cy = (g->top + g->bottom) / 2;
	if ((w > h ? w : h) * 3 < tallest)
		return '.';
	/* a ring: the centre is not ink of its own, and ink of it lies on all four sides */
	if (label[cy * width + cx] != id) {
		int sides = 0;
		for (int x = g->left; x < cx; x++) if (label[cy * width + x] == id) { sides++; break; }
		for (int x = cx; x <= g->right; x++) if (label[cy * width + x] == id) { sides++; break; }
		for (int y = g->top; y < cy; y++) if (label[y * width + cx] == id) { sides++; break; }
		for (int y = cy; y <= g->bottom; y++) if (label[y * width + cx] == id) { sides++; break; }
		if (sides == 4)
			return korean ? 0x3147 : 'o';
	}
	if (h >= 2 * w)
		return korean ? 0x3163 : 'l';
	if (w >= 2 * h)
		return korean ? 0x3161 : '-';
	return 0;
}

JNIEXPORT jint JNICALL Java_org_jalbetor_app_Ocr_OcrLib_OCR_1Recognize(JNIEnv *env, jobject self, jintArray pixels,
		jint width, jint height, jint binary, jint autoLabel, jint landscape, jint type) {
	sWordCount = 0;
	int n = width * height;
	if (pixels == NULL || width <= 0 || height <= 0 || (*env)->GetArrayLength(env, pixels) < n)
		return 0;
	jint *p = (*env)->GetIntArrayElements(env, pixels, NULL);
	int *label = malloc(n * sizeof(int)), *stack = malloc(n * sizeof(int));
	/* ink: darker than half way between the lightest and the darkest pixel */
	int lo = 255, hi = 0;
	for (int i = 0; i < n; i++) {
		int r = (p[i] >> 16) & 255, g = (p[i] >> 8) & 255, b = p[i] & 255;
		label[i] = (r * 299 + g * 587 + b * 114) / 1000;
		if (label[i] < lo) lo = label[i];
		if (label[i] > hi) hi = label[i];
	}
	(*env)->ReleaseIntArrayElements(env, pixels, p, JNI_ABORT);
	for (int i = 0; i < n; i++)
		label[i] = hi - lo > 64 && label[i] < (lo + hi) / 2 ? -1 : 0;

	/* the glyphs: ink pixels joined with their eight neighbours */
	static Glyph glyphs[MAX_GLYPHS];
	int count = 0, ids = 0, tallest = 0, stopped = 0;
	for (int y = 0; y < height && !stopped; y++) {
		for (int x = 0; x < width; x++) {
			if (label[y * width + x] != -1)
				continue;
			int id = ++ids, top = 0;
			Glyph g = { id, x, y, x, y, 0, 0 };
			stack[top++] = y * width + x;
			label[y * width + x] = id;
			while (top > 0) {
				int i = stack[--top], px = i % width, py = i / width;
				g.count++;
				if (px < g.left) g.left = px;
				if (px > g.right) g.right = px;
				if (py < g.top) g.top = py;
				if (py > g.bottom) g.bottom = py;
				for (int dy = -1; dy <= 1; dy++)
					for (int dx = -1; dx <= 1; dx++) {
						int qx = px + dx, qy = py + dy;
						if (qx >= 0 && qy >= 0 && qx < width && qy < height && label[qy * width + qx] == -1) {
							label[qy * width + qx] = id;
							stack[top++] = qy * width + qx;
						}
					}
			}
			/* fewer than four pixels are noise */
			if (g.count >= 4 && count < MAX_GLYPHS) {
				glyphs[count++] = g;
				if (g.bottom - g.top + 1 > tallest)
					tallest = g.bottom - g.top + 1;
			}
		}
		stopped = progress(env, y * 80 / height);
	}
	int kept = 0;
	for (int i = 0; i < count && !stopped; i++) {
		glyphs[i].c = shape(&glyphs[i], label, width, tallest, type == MOCR_LANG_KOR);
		if (glyphs[i].c != 0)
			glyphs[kept++] = glyphs[i];
	}
	free(label);
	free(stack);
	if (stopped)
		return -1;

	/* lines: a glyph whose middle lies within a line's height belongs to it; words: gaps wider than a third of the line's height */
	qsort(glyphs, kept, sizeof(Glyph), byTop);
	for (int first = 0; first < kept;) {
		int last = first + 1, top = glyphs[first].top, bottom = glyphs[first].bottom;
		while (last < kept && (glyphs[last].top + glyphs[last].bottom) / 2 <= bottom) {
			if (glyphs[last].bottom > bottom) bottom = glyphs[last].bottom;
			last++;
		}
		qsort(glyphs + first, last - first, sizeof(Glyph), byLeft);
		for (int i = first; i < last; i++) {
			if (i == first || glyphs[i].left - glyphs[i - 1].right > (bottom - top + 1) / 3) {
				if (sWordCount == MAX_GLYPHS)
					break;
				sWordLength[sWordCount++] = 0;
			}
			if (sWordLength[sWordCount - 1] < MAX_WORD)
				sWords[sWordCount - 1][sWordLength[sWordCount - 1]++] = glyphs[i].c;
		}
		first = last;
	}
	progress(env, 100);
	return sWordCount;
}

JNIEXPORT jobjectArray JNICALL Java_org_jalbetor_app_Ocr_OcrLib_OCR_1GetRecogWords(JNIEnv *env, jobject self) {
	jobjectArray words = (*env)->NewObjectArray(env, sWordCount, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (int i = 0; i < sWordCount; i++)
		(*env)->SetObjectArrayElement(env, words, i, (*env)->NewString(env, sWords[i], sWordLength[i]));
	return words;
}
