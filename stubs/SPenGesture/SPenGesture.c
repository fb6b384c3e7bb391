/*
 * STAND-IN (not part of the app) for libSPenGesture.so, the pen gesture engine that
 * org.jalbetor.app.MoAKey.EasySignInput.SPenGestureEngineJni loads. It is not the vendor's
 * engine: it keeps the registered gestures, and recognises a drawing by the mean distance
 * between it and each gesture, both resampled along their length, nearest first. The build
 * compiles it with gcc into target/native, which is on java.library.path.
 *
 * As SPenGestureEngine calls it: points come as bytes x, y (0..255, normalised to 40..180),
 * each stroke ended by (0xFF, 0x00) and the drawing by (0xFF, 0xFF). Open(path) loads the
 * gestures from the list that SPenGestureEngine keeps in <path>TCCUI.txt (one value a line: the
 * count; then for each gesture its name, ID and stroke count, and for each stroke its point
 * count and the x and y of each point). Register returns a new ID, -1 on failure; Recognize
 * fills up to 10 pairs (ID, distance 0..20000) from the first slot and sets the other IDs to -1.
 */
#include <jni.h>
#include <math.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define MAX_GESTURES 64
#define SAMPLES 64
#define RESULTS 10
#define MAX_DISTANCE 20000
/* Added to the distance for each stroke more or less than the gesture has */
#define STROKE_PENALTY 20

typedef struct {
	int id;
	int strokes;
	double x[SAMPLES], y[SAMPLES];
} Gesture;

static Gesture sGestures[MAX_GESTURES];
static int sCount;

/* A drawing being read: its points in order and its stroke count */
typedef struct {
	int n, strokes, capacity;
	double *x, *y;
} Drawing;

static void add(Drawing *d, double x, double y) {
	if (d->n == d->capacity) {
		d->capacity = d->capacity ? d->capacity * 2 : 256;
		d->x = realloc(d->x, d->capacity * sizeof(double));
		d->y = realloc(d->y, d->capacity * sizeof(double));
	}
	d->x[d->n] = x;
	d->y[d->n] = y;
	d->n++;
}

/* SAMPLES points spaced evenly along the drawing's path, strokes joined in order */
static void resample(const Drawing *d, Gesture *g) {
	g->strokes = d->strokes;
	double length = 0;
	for (int i = 1; i < d->n; i++)
		length += hypot(d->x[i] - d->x[i - 1], d->y[i] - d->y[i - 1]);
	double step = length / (SAMPLES - 1), walked = 0;
	int i = 1;
	for (int k = 0; k < SAMPLES; k++) {
		double target = step * k;
		while (i < d->n - 1 && walked + hypot(d->x[i] - d->x[i - 1], d->y[i] - d->y[i - 1]) < target) {
			walked += hypot(d->x[i] - d->x[i - 1], d->y[i] - d->y[i - 1]);
			i++;
		}
		if (d->n < 2) {
			g->x[k] = d->x[0];
			g->y[k] = d->y[0];
			continue;
		}
		double segment = hypot(d->x[i] - d->x[i - 1], d->y[i] - d->y[i - 1]);
		double t = segment > 0 ? (target - walked) / segment : 0;
		if (t > 1)
			t = 1;
		g->x[k] = d->x[i - 1] + (d->x[i] - d->x[i - 1]) * t;
		g->y[k] = d->y[i - 1] + (d->y[i] - d->y[i - 1]) * t;
	}
}

/* Reads the byte pairs; false if they hold no point */
static int readDrawing(JNIEnv *env, jbyteArray data, jint pairs, Gesture *g) {
	jsize size = (*env)->GetArrayLength(env, data) / 2;
	if (pairs > size)
		pairs = size;
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	Drawing d = { 0 };
	int open = 0;
	for (int i = 0; i < pairs; i++) {
		unsigned char x = bytes[2 * i], y = bytes[2 * i + 1];
		if (x == 0xFF) {
			d.strokes += open;
			open = 0;
			if (y == 0xFF)
				break;
			continue;
		}
		add(&d, x, y);
		open = 1;
	}
	d.strokes += open;
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	if (d.n > 0)
		resample(&d, g);
	free(d.x);
	free(d.y);
	return d.n > 0;
}

static int readNumber(FILE *f, int *value) {
	char *line = NULL;
	size_t size = 0;
	int ok = getline(&line, &size, f) > 0;
	if (ok)
		*value = atoi(line);
	free(line);
	return ok;
}

/* The gestures of SPenGestureEngine's list file */
static void load(const char *file) {
	sCount = 0;
	FILE *f = fopen(file, "r");
	if (f == NULL)
		return;
	int gestures, strokes, points, x, y;
	char *name = NULL;
	size_t size = 0;
	if (readNumber(f, &gestures)) {
		for (int i = 0; i < gestures && sCount < MAX_GESTURES; i++) {
			Gesture *g = &sGestures[sCount];
			if (getline(&name, &size, f) <= 0 || !readNumber(f, &g->id) || !readNumber(f, &strokes))
				break;
			Drawing d = { 0 };
			int ok = 1;
			for (int s = 0; ok && s < strokes; s++) {
				ok = readNumber(f, &points);
				for (int k = 0; ok && k < points; k++) {
					ok = readNumber(f, &x) && readNumber(f, &y);
					if (ok)
						add(&d, x, y);
				}
			}
			d.strokes = strokes;
			if (ok && d.n > 0) {
				resample(&d, g);
				sCount++;
			}
			free(d.x);
			free(d.y);
			if (!ok)
				break;
		}
	}
	free(name);
	fclose(f);
}

static double distance(const Gesture *a, const Gesture *b) {
	double sum = 0;
	for (int k = 0; k < SAMPLES; k++)
		sum += hypot(a->x[k] - b->x[k], a->y[k] - b->y[k]);
	double d = (sum / SAMPLES + abs(a->strokes - b->strokes) * STROKE_PENALTY) * 100;
	return d < MAX_DISTANCE ? d : MAX_DISTANCE;
}

JNIEXPORT jboolean JNICALL Java_org_jalbetor_app_MoAKey_EasySignInput_SPenGestureEngineJni_jni_1TCC_1OpenSPenGestureEngine(
		JNIEnv *env, jobject self, jstring path) {
	if (path == NULL)
		return JNI_FALSE;
	const char *dir = (*env)->GetStringUTFChars(env, path, NULL);
	char file[4096];
	snprintf(file, sizeof file, "%sTCCUI.txt", dir);
	(*env)->ReleaseStringUTFChars(env, path, dir);
	load(file);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_org_jalbetor_app_MoAKey_EasySignInput_SPenGestureEngineJni_jni_1TCC_1CloseSPenGestureEngine(
		JNIEnv *env, jobject self) {
	return JNI_TRUE;
}

JNIEXPORT jint JNICALL Java_org_jalbetor_app_MoAKey_EasySignInput_SPenGestureEngineJni_jni_1TCC_1RegisterSPenGesture(
		JNIEnv *env, jobject self, jbyteArray data, jint pairs) {
	if (sCount == MAX_GESTURES || !readDrawing(env, data, pairs, &sGestures[sCount]))
		return -1;
	int id = 0;
	for (int i = 0; i < sCount; i++)
		if (sGestures[i].id > id)
			id = sGestures[i].id;
	sGestures[sCount++].id = id + 1;
	return id + 1;
}

JNIEXPORT jboolean JNICALL Java_org_jalbetor_app_MoAKey_EasySignInput_SPenGestureEngineJni_jni_1TCC_1DeleteSPenGesture(
		JNIEnv *env, jobject self, jint id) {
	for (int i = 0; i < sCount; i++) {
		if (sGestures[i].id == id) {
			memmove(&sGestures[i], &sGestures[i + 1], (sCount - i - 1) * sizeof(Gesture));
			sCount--;
			return JNI_TRUE;
		}
	}
	return JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_org_jalbetor_app_MoAKey_EasySignInput_SPenGestureEngineJni_jni_1TCC_1RecognizeSPenGesture(
		JNIEnv *env, jobject self, jbyteArray data, jint pairs, jintArray recog) {
	jint out[2 * RESULTS];
	for (int j = 0; j < RESULTS; j++) {
		out[2 * j] = -1;
		out[2 * j + 1] = MAX_DISTANCE;
	}
	Gesture drawing;
	int found = 0;
	if (readDrawing(env, data, pairs, &drawing)) {
		/* the nearest gestures first: insert each into the sorted slots */
		for (int i = 0; i < sCount; i++) {
			int d = (int) distance(&drawing, &sGestures[i]);
			int j = found < RESULTS ? found++ : RESULTS;
			while (j > 0 && out[2 * (j - 1) + 1] > d) {
				if (j < RESULTS) {
					out[2 * j] = out[2 * (j - 1)];
					out[2 * j + 1] = out[2 * (j - 1) + 1];
				}
				j--;
			}
			if (j < RESULTS) {
				out[2 * j] = sGestures[i].id;
				out[2 * j + 1] = d;
			}
		}
	}
	jsize size = (*env)->GetArrayLength(env, recog);
	(*env)->SetIntArrayRegion(env, recog, 0, size < 2 * RESULTS ? size : 2 * RESULTS, out);
	return found;
}
