/*
 * Images: bitmaps and bitmap windows are surfaces with a size and a depth. PNG data is read for
 * its width and height only.
 */
#include <string.h>
#include "palmos.h"

static const unsigned char PNG_SIGNATURE[8] = {0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'};

static int big_endian(const unsigned char *b)
{
	return (b[0] << 24) | (b[1] << 16) | (b[2] << 8) | b[3];
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_initializeStorageMemory(JNIEnv *env, jclass c)
{
	return 1;
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_freeStorageMemory(JNIEnv *env, jclass c, jint data, jint storage)
{
	return 0;
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_Image_shutdownStorageMemory(JNIEnv *env, jclass c, jint data)
{
}

/* Answers 0 and the bitmap in handles[0] for PNG data with a header chunk, else 1. */
JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_convertImage(JNIEnv *env, jclass c, jint storage,
	jbyteArray data, jint offset, jint length, jint density, jintArray handles)
{
	unsigned char header[24];
	if (length < 24)
		return 1;
	(*env)->GetByteArrayRegion(env, data, offset, 24, (jbyte *) header);
	if (memcmp(header, PNG_SIGNATURE, 8) || memcmp(header + 12, "IHDR", 4))
		return 1;
	int width = big_endian(header + 16), height = big_endian(header + 20);
	if (width <= 0 || height <= 0)
		return 1;
	jint h[2] = {new_surface(BITMAP, width, height, 8), 0};
	(*env)->SetIntArrayRegion(env, handles, 0, 2, h);
	return h[0] ? 0 : 1;
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_getBitmapDepth(JNIEnv *env, jclass c, jint bitmap)
{
	return surface(bitmap)->depth;
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_getBitmapWidth(JNIEnv *env, jclass c, jint bitmap, jboolean highResolution)
{
	return surface(bitmap)->width;
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_getBitmapHeight(JNIEnv *env, jclass c, jint bitmap, jboolean highResolution)
{
	return surface(bitmap)->height;
}

/* A bitmap window is its own bitmap: one surface that Graphics draws on and drawImage copies. */
JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_createBitmapWindow(JNIEnv *env, jclass c, jint width,
	jint height, jint depth, jint density, jboolean highResolution, jintArray handles)
{
	jint h[2] = {new_surface(WINDOW, width, height, depth), 0};
	(*env)->SetIntArrayRegion(env, handles, 0, 2, h);
	return h[0];
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_Image_copy(JNIEnv *env, jobject image, jint bitmap, jintArray handles)
{
	Surface *s = surface(bitmap);
	jint h[2] = {new_surface(BITMAP, s->width, s->height, s->depth), 0};
	(*env)->SetIntArrayRegion(env, handles, 0, 2, h);
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_disposeBitmap(JNIEnv *env, jclass c, jint bitmap)
{
	free_surface(bitmap);
	return 0;
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_disposeBitmapWindow(JNIEnv *env, jclass c, jint window)
{
	free_surface(window);
	return 0;
}
