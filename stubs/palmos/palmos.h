/*
 * Stand-in for the Palm-style handheld that the runtime runs on: the device's natives, answered
 * on a desktop JVM. Not a rebuilt operating system; see the README.
 */
#ifndef PALMOS_H
#define PALMOS_H

#include <jni.h>

/* Palm OS event types */
#define nilEvent 0
#define penDownEvent 1
#define penUpEvent 2
#define penMoveEvent 3
#define keyDownEvent 4
#define winEnterEvent 5
#define winExitEvent 6
#define menuEvent 21
#define appStopEvent 22

#define vchrLaunch 0x0108
#define autoRepeatKeyMask 0x0040
#define commandKeyMask 0x0008
#define vchrNavChange 0x0503

typedef struct {
	int type;
	int x, y;
	int chr, keyCode, modifiers;
	int itemID;
	int window;
} PalmEvent;

/* prints "palmos: " and the formatted text as one line */
void say(const char *format, ...);
/* the Java string in the device's encoding (one byte a character); free() it */
char *latin1(JNIEnv *env, jstring string);
/* a Java string of the text in the device's encoding */
jstring java_string(JNIEnv *env, const char *text);

/* graphics.c: windows, forms and bitmaps are handles with a size, a depth and a clip */
#define WINDOW 1
#define FORM 2
#define BITMAP 3
typedef struct {
	int kind;
	int width, height, depth;
	int clip[4];
} Surface;
int new_surface(int kind, int width, int height, int depth);
Surface *surface(int handle);
void free_surface(int handle);

/* events.c */
PalmEvent *event_at(int handle);
void queue_event(const PalmEvent *event);
/* the next answer that an input line gave for a dialog: 't' text, 'd' date, 'h' time, 'p' pick */
char *take_answer(char kind);

#endif
