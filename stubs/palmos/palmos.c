/*
 * Stand-in for the handheld: the agent entry, the device's own state and its message box.
 */
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include "palmos.h"

JNIEXPORT jint JNICALL Agent_OnLoad(JavaVM *vm, char *options, void *reserved)
{
	return 0;
}

void say(const char *format, ...)
{
	va_list args;
	va_start(args, format);
	fputs("palmos: ", stdout);
	vprintf(format, args);
	fputc('\n', stdout);
	fflush(stdout);
	va_end(args);
}

char *latin1(JNIEnv *env, jstring string)
{
	if (string == NULL)
		return strdup("");
	jsize length = (*env)->GetStringLength(env, string);
	const jchar *chars = (*env)->GetStringChars(env, string, NULL);
	char *result = malloc(length + 1);
	for (jsize i = 0; i < length; i++)
		result[i] = chars[i] < 256 ? (char) chars[i] : '?';
	result[length] = 0;
	(*env)->ReleaseStringChars(env, string, chars);
	return result;
}

jstring java_string(JNIEnv *env, const char *text)
{
	jsize length = strlen(text);
	jchar *chars = malloc((length + 1) * sizeof(jchar));
	for (jsize i = 0; i < length; i++)
		chars[i] = (unsigned char) text[i];
	jstring result = (*env)->NewString(env, chars, length);
	free(chars);
	return result;
}

static void set_int(JNIEnv *env, jclass c, const char *name, int value)
{
	(*env)->SetStaticIntField(env, c, (*env)->GetStaticFieldID(env, c, name, "I"), value);
}

static void set_boolean(JNIEnv *env, jclass c, const char *name, int value)
{
	(*env)->SetStaticBooleanField(env, c, (*env)->GetStaticFieldID(env, c, name, "Z"), value);
}

/* A 160x160 colour screen, 8 bits, low density unless PALMOS_DENSITY asks for more; sounds on. */
JNIEXPORT jint JNICALL Java_com_ibm_ive_midp_Device_init(JNIEnv *env, jclass device)
{
	const char *density = getenv("PALMOS_DENSITY");
	int dpi = density ? atoi(density) : 0;
	set_int(env, device, "gScreenWidth", 160);
	set_int(env, device, "gScreenHeight", 160);
	set_int(env, device, "gColorDepth", 8);
	set_boolean(env, device, "gIsColor", 1);
	set_int(env, device, "gKeyRepeatDelay", 300);
	set_int(env, device, "gDisplayDensity", dpi);
	set_int(env, device, "gDensityMultiplier", dpi > 72 ? dpi / 72 : 1);
	set_boolean(env, device, "gPalmSystemSoundEnabled", 1);
	set_boolean(env, device, "gPalmAlarmSoundEnabled", 1);
	return 1;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_ive_midp_Device_hasFiveWayNav(JNIEnv *env, jclass device)
{
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_ive_midp_Device_pressAndHoldCapitalization(JNIEnv *env, jclass device)
{
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ibm_ive_midp_Device_freePointer(JNIEnv *env, jclass device, jint pointer)
{
}

/* The colours of the device's forms; those the Java side does not fix itself. */
JNIEXPORT void JNICALL Java_javax_microedition_lcdui_DisplayPeer_initColors(JNIEnv *env, jclass peer)
{
	static const char *white[] = {"COLOR_DISPLAYABLE_ALERT_BACKGROUND_RGB", "COLOR_DISPLAYABLE_FORM_BACKGROUND_RGB",
		"COLOR_DISPLAYABLE_BACKGROUND_RGB", "COLOR_BACKGROUND_RGB", "COLOR_HIGHLIGHTED_FOREGROUND_RGB",
		"COLOR_TEXT_HIGHLIGHT_FOREGROUND_RGB"};
	static const char *black[] = {"COLOR_DISPLAYABLE_ALERT_BORDER_RGB", "COLOR_DISPLAYABLE_FORM_BORDER_RGB",
		"COLOR_DISPLAYABLE_BORDER_RGB", "COLOR_BORDER_RGB", "COLOR_FOREGROUND_RGB"};
	for (int i = 0; i < sizeof white / sizeof *white; i++)
		set_int(env, peer, white[i], 0xFFFFFF);
	for (int i = 0; i < sizeof black / sizeof *black; i++)
		set_int(env, peer, black[i], 0x000000);
	set_int(env, peer, "COLOR_HIGHLIGHTED_BACKGROUND_RGB", 0x2C0088);
	set_int(env, peer, "COLOR_TEXT_HIGHLIGHT_RGB", 0x2C0088);
}

/* Prints each line of a text, the first after a heading. */
static void say_lines(const char *heading, const char *text)
{
	const char *line = text;
	do {
		const char *end = strchr(line, '\n');
		int length = end ? (int) (end - line) : (int) strlen(line);
		say("%s%.*s", line == text ? heading : "  ", length, line);
		line = end ? end + 1 : NULL;
	} while (line);
}

JNIEXPORT void JNICALL Java_com_ibm_ive_midp_Device_nativeMessageBox(JNIEnv *env, jclass device,
	jstring title, jstring message, jstring button, jstring detailsButton, jstring detailsTitle,
	jstring details, jstring doneButton, jstring saveButton, jint buttonStyle, jint y, jint width, jint height)
{
	char *t = latin1(env, title), *m = latin1(env, message), *b = latin1(env, button);
	char *d = latin1(env, details), *db = latin1(env, detailsButton);
	say("message box \"%s\" [%s]%s%s%s", t, b, *db ? " [" : "", db, *db ? "]" : "");
	say_lines("  ", m);
	if (*d)
		say_lines("  details: ", d);
	free(t);
	free(m);
	free(b);
	free(d);
	free(db);
}

JNIEXPORT void JNICALL Java_com_ibm_ive_midp_Device_callThrowablePrintStackTrace(JNIEnv *env, jclass device,
	jobject throwable, jobject stream)
{
	jclass c = (*env)->GetObjectClass(env, throwable);
	jmethodID print = (*env)->GetMethodID(env, c, "printStackTrace", "(Ljava/io/PrintStream;)V");
	(*env)->CallVoidMethod(env, throwable, print, stream);
}

JNIEXPORT void JNICALL Java_com_ibm_ive_midp_Device_playSoundImpl(JNIEnv *env, jclass device, jint type)
{
	static const char *names[] = {"", "info", "warning", "error", "startup", "alarm", "confirmation"};
	say("sound %s", type > 0 && type < 7 ? names[type] : "?");
}

JNIEXPORT jboolean JNICALL Java_com_ibm_ive_midp_Device_vibrate(JNIEnv *env, jclass device, jint duration)
{
	say("vibrate %d", duration);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_com_ibm_ive_midp_Device_flashBacklight(JNIEnv *env, jclass device, jint duration)
{
	say("backlight %d", duration);
	return JNI_TRUE;
}

static int coordinate_system = 72;

JNIEXPORT jint JNICALL Java_com_ibm_ive_midp_Device_setCoordinateSystem(JNIEnv *env, jclass device, jint system)
{
	int old = coordinate_system;
	coordinate_system = system;
	return old;
}
