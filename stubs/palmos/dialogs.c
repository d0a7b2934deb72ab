/*
 * The device's own dialogs: the keyboard dialog, the popup list and the date and time pickers.
 * Each prints what it shows and takes its answer from the input line that gave one ("text",
 * "pick", "date", "time"); with none it is cancelled.
 */
#include <stdio.h>
#include <stdlib.h>
#include "palmos.h"

JNIEXPORT jstring JNICALL Java_javax_microedition_lcdui_TextFieldEditor_keyboardDialog(JNIEnv *env, jclass c,
	jstring title, jstring text, jint keyboard)
{
	char *t = latin1(env, title), *s = latin1(env, text);
	say("keyboard dialog \"%s\" %s", t, s);
	free(t);
	free(s);
	char *answer = take_answer('t');
	if (answer == NULL)
		return NULL;
	jstring result = java_string(env, answer);
	free(answer);
	return result;
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_PopupSelector_popupList(JNIEnv *env, jclass c,
	jobjectArray elements, jint selected)
{
	int count = (*env)->GetArrayLength(env, elements);
	say("popup list");
	for (int i = 0; i < count; i++) {
		char *s = latin1(env, (*env)->GetObjectArrayElement(env, elements, i));
		say("  %d%s %s", i, i == selected ? "*" : "", s);
		free(s);
	}
	char *answer = take_answer('p');
	if (answer == NULL)
		return -1;
	int index = atoi(answer);
	free(answer);
	return index;
}

/* Shows the values in the array and replaces them with the answer's. */
static jboolean picker(JNIEnv *env, const char *name, jstring title, jintArray values, char kind)
{
	int count = (*env)->GetArrayLength(env, values);
	jint v[3] = {0};
	(*env)->GetIntArrayRegion(env, values, 0, count, v);
	char *t = latin1(env, title);
	if (count == 3)
		say("%s picker \"%s\" %d %d %d", name, t, v[0], v[1], v[2]);
	else
		say("%s picker \"%s\" %d %d", name, t, v[0], v[1]);
	free(t);
	char *answer = take_answer(kind);
	if (answer == NULL)
		return JNI_FALSE;
	sscanf(answer, "%d %d %d", &v[0], &v[1], &v[2]);
	free(answer);
	(*env)->SetIntArrayRegion(env, values, 0, count, v);
	return JNI_TRUE;
}

JNIEXPORT jboolean JNICALL Java_javax_microedition_lcdui_DateFieldEditor_pickDate(JNIEnv *env, jclass c,
	jstring title, jintArray ymd)
{
	return picker(env, "date", title, ymd, 'd');
}

JNIEXPORT jboolean JNICALL Java_javax_microedition_lcdui_DateFieldEditor_pickTime(JNIEnv *env, jclass c,
	jstring title, jintArray hm)
{
	return picker(env, "time", title, hm, 'h');
}
