/*
 * The device's event queue, fed by input lines from the file that PALMOS_EVENTS names, else from
 * standard input. Events the device queues itself come before those of the lines; a line is read
 * only once the runtime's serial queue is empty and not paused, so a script follows the screens.
 */
#include <errno.h>
#include <fcntl.h>
#include <poll.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/time.h>
#include <unistd.h>
#include "palmos.h"

#define QUEUE_SIZE 256
#define MAX_HANDLES 16

typedef struct {
	PalmEvent events[QUEUE_SIZE];
	int head, count;
} Queue;

/* The runtime's threads queue events (a new form's window-enter) while the event loop takes them. */
static pthread_mutex_t queue_lock = PTHREAD_MUTEX_INITIALIZER;
static Queue system_queue, input_queue;
static PalmEvent handles[MAX_HANDLES];
static int handle_count;

/* input lines */
static int input_fd = -2;
static char line_buffer[4096];
static int line_length;
static int input_ended;
static int idle_polls;
static int lines_read;
static long long started;
static long long wait_until;

/* answers for the next dialogs */
typedef struct Answer {
	char kind;
	char *text;
	struct Answer *next;
} Answer;
static Answer *answers;

PalmEvent *event_at(int handle)
{
	return &handles[(handle - 1) % MAX_HANDLES];
}

static void push(Queue *queue, const PalmEvent *event)
{
	pthread_mutex_lock(&queue_lock);
	if (queue->count < QUEUE_SIZE)
		queue->events[(queue->head + queue->count++) % QUEUE_SIZE] = *event;
	pthread_mutex_unlock(&queue_lock);
}

static int pop(Queue *queue, PalmEvent *event)
{
	pthread_mutex_lock(&queue_lock);
	int found = queue->count > 0;
	if (found) {
		*event = queue->events[queue->head];
		queue->head = (queue->head + 1) % QUEUE_SIZE;
		queue->count--;
	}
	pthread_mutex_unlock(&queue_lock);
	return found;
}

void queue_event(const PalmEvent *event)
{
	push(&system_queue, event);
}

static void queue_input(int type, int x, int y, int chr, int keyCode, int modifiers, int itemID)
{
	PalmEvent event = {type, x, y, chr, keyCode, modifiers, itemID, 0};
	push(&input_queue, &event);
}

char *take_answer(char kind)
{
	for (Answer **a = &answers; *a; a = &(*a)->next) {
		if ((*a)->kind == kind) {
			Answer *found = *a;
			char *text = found->text;
			*a = found->next;
			free(found);
			return text;
		}
	}
	return NULL;
}

static void add_answer(char kind, const char *text)
{
	Answer *answer = calloc(1, sizeof *answer), **a = &answers;
	answer->kind = kind;
	answer->text = strdup(text);
	while (*a)
		a = &(*a)->next;
	*a = answer;
}

static long long now_ms(void)
{
	struct timeval tv;
	gettimeofday(&tv, NULL);
	return tv.tv_sec * 1000LL + tv.tv_usec / 1000;
}

/* Answers the next input line without blocking: 1 with a line, 0 when none has come yet, -1 at
 * the end of the input. */
static int next_line(char *line, int size)
{
	if (input_fd == -2) {
		const char *name = getenv("PALMOS_EVENTS");
		input_fd = name ? open(name, O_RDONLY) : 0;
		if (input_fd < 0)
			say("cannot read %s", name);
	}
	for (;;) {
		char *end = memchr(line_buffer, '\n', line_length);
		if (end || (input_ended && line_length > 0)) {
			int length = end ? (int) (end - line_buffer) : line_length;
			int copy = length < size - 1 ? length : size - 1;
			memcpy(line, line_buffer, copy);
			line[copy] = 0;
			int used = end ? length + 1 : length;
			memmove(line_buffer, line_buffer + used, line_length - used);
			line_length -= used;
			return 1;
		}
		if (input_ended || input_fd < 0)
			return -1;
		struct pollfd p = {input_fd, POLLIN, 0};
		if (poll(&p, 1, 0) <= 0)
			return 0;
		int count = read(input_fd, line_buffer + line_length, sizeof line_buffer - line_length);
		if (count <= 0) {
			if (count < 0 && errno == EINTR)
				continue;
			input_ended = 1;
		} else
			line_length += count;
	}
}

/* A key: decimal, 0x.. or one quoted character. */
static int parse_key(const char *text)
{
	if (text[0] == '\'' && text[1])
		return (unsigned char) text[1];
	return (int) strtol(text, NULL, 0);
}

static void handle_line(char *line)
{
	char *text = line;
	while (*text == ' ' || *text == '\t')
		text++;
	char *end = text + strlen(text);
	while (end > text && (end[-1] == '\r' || end[-1] == ' '))
		*--end = 0;
	if (*text == 0 || *text == '#')
		return;
	char word[16] = "";
	int n = 0;
	sscanf(text, "%15s%n", word, &n);
	char *rest = text + n;
	if (*rest == ' ')
		rest++;
	int a = 0, b = 0, c = 0;
	if (!strcmp(word, "pen") && sscanf(rest, "%d %d", &a, &b) == 2) {
		queue_input(penDownEvent, a, b, 0, 0, 0, 0);
		queue_input(penUpEvent, a, b, 0, 0, 0, 0);
	} else if (!strcmp(word, "down") && sscanf(rest, "%d %d", &a, &b) == 2)
		queue_input(penDownEvent, a, b, 0, 0, 0, 0);
	else if (!strcmp(word, "move") && sscanf(rest, "%d %d", &a, &b) == 2)
		queue_input(penMoveEvent, a, b, 0, 0, 0, 0);
	else if (!strcmp(word, "up") && sscanf(rest, "%d %d", &a, &b) == 2)
		queue_input(penUpEvent, a, b, 0, 0, 0, 0);
	else if (!strcmp(word, "key"))
		queue_input(keyDownEvent, 0, 0, parse_key(rest), 0, 0, 0);
	else if (!strcmp(word, "repeat"))
		queue_input(keyDownEvent, 0, 0, parse_key(rest), 0, autoRepeatKeyMask, 0);
	else if (!strcmp(word, "type")) {
		for (char *p = rest; *p; p++)
			queue_input(keyDownEvent, 0, 0, (unsigned char) *p, 0, 0, 0);
	} else if (!strcmp(word, "nav"))
		queue_input(keyDownEvent, 0, 0, vchrNavChange, parse_key(rest), 0, 0);
	else if (!strcmp(word, "menu"))
		queue_input(menuEvent, 0, 0, 0, 0, 0, atoi(rest));
	else if (!strcmp(word, "text"))
		add_answer('t', rest);
	else if (!strcmp(word, "date") && sscanf(rest, "%d %d %d", &a, &b, &c) == 3)
		add_answer('d', rest);
	else if (!strcmp(word, "time") && sscanf(rest, "%d %d", &a, &b) == 2)
		add_answer('h', rest);
	else if (!strcmp(word, "pick"))
		add_answer('p', rest);
	else if (!strcmp(word, "wait"))
		wait_until = now_ms() + atoi(rest);
	else if (!strcmp(word, "stop"))
		queue_input(keyDownEvent, 0, 0, vchrLaunch, 0, commandKeyMask, 0);
	else
		say("unknown input line: %s", text);
}

/* True when the runtime has no serial runnable waiting and its serial loop is not paused; before
 * the first line, also when the application has a screen or a second has passed. */
static int runtime_idle(JNIEnv *env, jclass device)
{
	if (lines_read == 0) {
		jobject listener = (*env)->GetStaticObjectField(env, device,
			(*env)->GetStaticFieldID(env, device, "gEventListener", "Lcom/ibm/ive/midp/IEventListener;"));
		if (started == 0)
			started = now_ms();
		if (listener == NULL && now_ms() - started < 1000)
			return 0;
	}
	jint size = (*env)->GetStaticIntField(env, device, (*env)->GetStaticFieldID(env, device, "gSerialRunnablesSize", "I"));
	jboolean paused = (*env)->GetStaticBooleanField(env, device, (*env)->GetStaticFieldID(env, device, "gSerialLoopPaused", "Z"));
	return size == 0 && !paused;
}

JNIEXPORT jint JNICALL Java_com_ibm_ive_midp_Device_createEvent(JNIEnv *env, jclass device)
{
	handle_count++;
	return (handle_count - 1) % MAX_HANDLES + 1;
}

JNIEXPORT jint JNICALL Java_com_ibm_ive_midp_Device_getNextEvent(JNIEnv *env, jclass device, jint handle)
{
	PalmEvent *event = event_at(handle);
	if (pop(&system_queue, event) || pop(&input_queue, event))
		return event->type;
	memset(event, 0, sizeof *event);
	if (!runtime_idle(env, device) || now_ms() < wait_until) {
		idle_polls = 0;
		return nilEvent;
	}
	/* the runtime has been idle for two nil events: the next line may come */
	if (++idle_polls < 2)
		return nilEvent;
	char line[1024];
	if (next_line(line, sizeof line) == 1) {
		idle_polls = 0;
		lines_read++;
		handle_line(line);
	}
	return nilEvent;
}

/* The event data that the runtime reads from the current event. */
#define EVENT_FIELD(name, field) \
	JNIEXPORT jint JNICALL Java_com_ibm_ive_midp_Device_##name(JNIEnv *env, jclass device, jint handle) \
	{ \
		return event_at(handle)->field; \
	}
EVENT_FIELD(getEventDataKeyDownChr, chr)
EVENT_FIELD(getEventDataKeyDownKeyCode, keyCode)
EVENT_FIELD(getEventDataKeyDownModifiers, modifiers)
EVENT_FIELD(getEventScreenX, x)
EVENT_FIELD(getEventScreenY, y)
EVENT_FIELD(getEventDataPenUpEndX, x)
EVENT_FIELD(getEventDataPenUpEndY, y)
EVENT_FIELD(getEventDataMenuItemID, itemID)
EVENT_FIELD(getEventDataWinEnterEnterWindow, window)

/* The system handles the launcher key: the application then gets its stop event. */
JNIEXPORT jboolean JNICALL Java_com_ibm_ive_midp_Device_handleSystemEvent(JNIEnv *env, jclass device, jint handle)
{
	PalmEvent *event = event_at(handle);
	if (event->type == keyDownEvent && event->chr == vchrLaunch) {
		PalmEvent stop = {appStopEvent};
		queue_event(&stop);
		return JNI_TRUE;
	}
	return JNI_FALSE;
}

JNIEXPORT void JNICALL Java_com_ibm_ive_midp_Device_flushPenQueue(JNIEnv *env, jclass device)
{
}

/* Pen events below the screen belong to the silk-screen area, which draws nothing here. */
JNIEXPORT void JNICALL Java_com_ibm_ive_midp_Device_dispatchFormEvent(JNIEnv *env, jclass device, jint handle)
{
}
