/*
 * The device's windows, forms, fonts, drawing and menu. Nothing is rendered: strings and images
 * drawn inside a window's clip are printed with their position, shapes are dropped.
 */
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "palmos.h"

#define MAX_SURFACES 4096

/* Surfaces are made and freed by any of the runtime's threads. */
static pthread_mutex_t surface_lock = PTHREAD_MUTEX_INITIALIZER;
static Surface surfaces[MAX_SURFACES];
static int next_surface;
static int draw_window;

int new_surface(int kind, int width, int height, int depth)
{
	int handle = 0;
	pthread_mutex_lock(&surface_lock);
	for (int i = 0; i < MAX_SURFACES && handle == 0; i++) {
		int index = (next_surface + i) % MAX_SURFACES;
		if (surfaces[index].kind == 0) {
			Surface *s = &surfaces[index];
			s->kind = kind;
			s->width = width;
			s->height = height;
			s->depth = depth;
			s->clip[0] = 0;
			s->clip[1] = 0;
			s->clip[2] = width;
			s->clip[3] = height;
			next_surface = index + 1;
			handle = index + 1;
		}
	}
	pthread_mutex_unlock(&surface_lock);
	return handle;
}

Surface *surface(int handle)
{
	static Surface none;
	if (handle < 1 || handle > MAX_SURFACES || surfaces[handle - 1].kind == 0)
		return &none;
	return &surfaces[handle - 1];
}

void free_surface(int handle)
{
	pthread_mutex_lock(&surface_lock);
	if (handle >= 1 && handle <= MAX_SURFACES)
		surfaces[handle - 1].kind = 0;
	pthread_mutex_unlock(&surface_lock);
}

/* Fixed metrics: the large fonts (2, 7) are 14 pixels high, the others 11; characters are 5
 * pixels wide, one more when bold, two more when large. */
static int font_height(int font)
{
	return font == 2 || font == 7 ? 14 : 11;
}

static int font_width(int font)
{
	switch (font) {
	case 1: return 6;
	case 2: return 7;
	case 7: return 8;
	default: return 5;
	}
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Font_getFontHeight(JNIEnv *env, jclass c, jint font)
{
	return font_height(font);
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Font_getCharsWidth(JNIEnv *env, jclass c, jint font, jstring chars)
{
	return font_width(font) * (*env)->GetStringLength(env, chars);
}

/* True when the box lies at least in part inside the clip of the surface. */
static int visible(int handle, int x, int y, int width, int height)
{
	int *clip = surface(handle)->clip;
	return x < clip[0] + clip[2] && x + width > clip[0] && y < clip[1] + clip[3] && y + height > clip[1];
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_Graphics_setClipImpl(JNIEnv *env, jclass c, jint handle,
	jint x, jint y, jint width, jint height)
{
	Surface *s = surface(handle);
	s->clip[0] = x;
	s->clip[1] = y;
	s->clip[2] = width;
	s->clip[3] = height;
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_Graphics_drawTextImpl(JNIEnv *env, jclass c, jint handle,
	jstring text, jint x, jint y, jint font, jint color)
{
	int length = (*env)->GetStringLength(env, text);
	if (length == 0 || !visible(handle, x, y, length * font_width(font), font_height(font)))
		return;
	char *s = latin1(env, text);
	say("text %d,%d %s", x, y, s);
	free(s);
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_Graphics_drawShapeImpl(JNIEnv *env, jclass c, jint handle,
	jint shape, jintArray points, jint color, jint strokeStyle)
{
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_Graphics_drawImageImpl(JNIEnv *env, jclass c, jint handle,
	jint bitmap, jint x, jint y, jint width, jint height)
{
	if (visible(handle, x, y, width, height))
		say("image %dx%d at %d,%d", width, height, x, y);
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_Graphics_flushImpl(JNIEnv *env, jclass c, jint handle,
	jint x, jint y, jint width, jint height)
{
}

/* DisplayPeer: the form the display shows and its off-screen window. A new form queues its
 * window-enter event, as the device does when it shows a form. */
JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_DisplayPeer_createOffscreenWindow(JNIEnv *env, jclass c,
	jint width, jint height)
{
	return new_surface(WINDOW, width, height, 8);
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_DisplayPeer_createForm(JNIEnv *env, jobject peer,
	jint width, jint height)
{
	int form = new_surface(FORM, width, height, 8);
	PalmEvent enter = {winEnterEvent};
	enter.window = form;
	queue_event(&enter);
	return form;
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_DisplayPeer_getFormWindow(JNIEnv *env, jclass c, jint form)
{
	return form;
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_DisplayPeer_disposeForm(JNIEnv *env, jobject peer, jint form)
{
	free_surface(form);
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_DisplayPeer_disposeWindow(JNIEnv *env, jobject peer, jint window)
{
	free_surface(window);
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_DisplayPeer_setDrawWindow(JNIEnv *env, jclass c, jint window)
{
	int old = draw_window;
	draw_window = window;
	return old;
}

JNIEXPORT jchar JNICALL Java_javax_microedition_lcdui_DisplayPeer_convertToUnicode(JNIEnv *env, jclass c, jint key)
{
	return (jchar) key;
}

/* The shift indicator draws nothing here. */
JNIEXPORT void JNICALL Java_javax_microedition_lcdui_DisplayPeer_enableGSI(JNIEnv *env, jclass c, jboolean enabled)
{
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_DisplayPeer_setGSILocation(JNIEnv *env, jclass c, jint x, jint y)
{
}

/* The menu of the current form: each item is printed with its id when the menu is built and
 * when it opens; a "menu ID" input line chooses one. */
static char **menu_labels;
static int *menu_ids;
static int menu_count;

static void say_menu(void)
{
	for (int i = 0; i < menu_count; i++)
		say("menu item %d %s", menu_ids[i], menu_labels[i]);
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_MenuBarComponent_setMenu(JNIEnv *env, jclass c,
	jobjectArray labels, jintArray ids)
{
	for (int i = 0; i < menu_count; i++)
		free(menu_labels[i]);
	menu_count = (*env)->GetArrayLength(env, labels);
	menu_labels = realloc(menu_labels, (menu_count + 1) * sizeof *menu_labels);
	menu_ids = realloc(menu_ids, (menu_count + 1) * sizeof *menu_ids);
	(*env)->GetIntArrayRegion(env, ids, 0, menu_count, menu_ids);
	for (int i = 0; i < menu_count; i++)
		menu_labels[i] = latin1(env, (*env)->GetObjectArrayElement(env, labels, i));
	say_menu();
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_MenuBarComponent_showMenu(JNIEnv *env, jclass c)
{
	say("menu open");
	say_menu();
}

/* The menu key opens the menu; menu events themselves go on to the application. */
JNIEXPORT jboolean JNICALL Java_com_ibm_ive_midp_Device_handleMenuEvent(JNIEnv *env, jclass device, jint handle)
{
	PalmEvent *event = event_at(handle);
	if (event->type == keyDownEvent && event->chr == 0x0105) {
		Java_javax_microedition_lcdui_MenuBarComponent_showMenu(env, NULL);
		return JNI_TRUE;
	}
	return JNI_FALSE;
}
