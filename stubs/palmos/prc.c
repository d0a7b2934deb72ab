/*
 * Databases: each is a real PRC file, "<name>.prc" in the storage folder (PALMOS_HOME, default
 * the working directory). Device resources are looked up in these files by type and id.
 */
#include <dirent.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>
#include "palmos.h"

#define HEADER_SIZE 78
#define ENTRY_SIZE 10

const char *storage_folder(void)
{
	const char *home = getenv("PALMOS_HOME");
	return home && *home ? home : ".";
}

/* Reads a whole file; answers its bytes (free them) and its size, or NULL. */
unsigned char *read_file(const char *path, long *size)
{
	FILE *f = fopen(path, "rb");
	if (f == NULL)
		return NULL;
	fseek(f, 0, SEEK_END);
	*size = ftell(f);
	fseek(f, 0, SEEK_SET);
	unsigned char *data = malloc(*size + 1);
	if (fread(data, 1, *size, f) != (size_t) *size) {
		free(data);
		data = NULL;
	}
	fclose(f);
	return data;
}

static unsigned get_u16(const unsigned char *b)
{
	return (b[0] << 8) | b[1];
}

static unsigned long get_u32(const unsigned char *b)
{
	return ((unsigned long) b[0] << 24) | (b[1] << 16) | (b[2] << 8) | b[3];
}

/* Finds the resource in the PRC data; answers its bytes and size, or NULL. */
static unsigned char *find_resource(unsigned char *prc, long size, unsigned long type, int id, long *length)
{
	if (size < HEADER_SIZE)
		return NULL;
	int count = get_u16(prc + 76);
	for (int i = 0; i < count && HEADER_SIZE + (i + 1) * ENTRY_SIZE <= size; i++) {
		unsigned char *entry = prc + HEADER_SIZE + i * ENTRY_SIZE;
		if (get_u32(entry) != type || get_u16(entry + 4) != (unsigned) id)
			continue;
		long offset = get_u32(entry + 6);
		long end = i + 1 < count ? (long) get_u32(entry + ENTRY_SIZE + 6) : size;
		if (offset > size || end > size || end < offset)
			return NULL;
		*length = end - offset;
		return prc + offset;
	}
	return NULL;
}

/* A resource found: its data, kept until it is released. */
typedef struct {
	unsigned char *data;
	long length;
} Resource;

#define MAX_RESOURCES 64
static Resource resources[MAX_RESOURCES];

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_getPalmResource(JNIEnv *env, jobject image, jint type, jint id)
{
	DIR *dir = opendir(storage_folder());
	if (dir == NULL)
		return 0;
	struct dirent *e;
	jint handle = 0;
	while (handle == 0 && (e = readdir(dir)) != NULL) {
		size_t n = strlen(e->d_name);
		if (n < 4 || strcmp(e->d_name + n - 4, ".prc"))
			continue;
		char path[4096];
		snprintf(path, sizeof path, "%s/%s", storage_folder(), e->d_name);
		long size, length;
		unsigned char *prc = read_file(path, &size);
		unsigned char *data = prc ? find_resource(prc, size, (unsigned long) (unsigned) type, id, &length) : NULL;
		for (int i = 0; data && i < MAX_RESOURCES; i++) {
			if (resources[i].data == NULL) {
				resources[i].data = malloc(length);
				memcpy(resources[i].data, data, length);
				resources[i].length = length;
				handle = i + 1;
				break;
			}
		}
		free(prc);
	}
	closedir(dir);
	return handle;
}

/* The resource is a bitmap: width and height are its first two 16-bit values, its pixel size
 * the ninth byte. */
JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_lockMemHandle(JNIEnv *env, jobject image, jint resource)
{
	Resource *r = &resources[resource - 1];
	if (r->length < 10)
		return 0;
	return new_surface(BITMAP, get_u16(r->data), get_u16(r->data + 2), r->data[8]);
}

JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_unlockMemHandle(JNIEnv *env, jobject image, jint resource)
{
	return 0;
}

JNIEXPORT void JNICALL Java_javax_microedition_lcdui_Image_releasePalmResource(JNIEnv *env, jobject image, jint resource)
{
	free(resources[resource - 1].data);
	resources[resource - 1].data = NULL;
}

/* Bitmaps here need no conversion. */
JNIEXPORT jint JNICALL Java_javax_microedition_lcdui_Image_convertToV3Image(JNIEnv *env, jclass c, jint bitmap, jint density)
{
	return 0;
}

static void database_path(JNIEnv *env, jstring name, char *path, size_t size)
{
	char *n = latin1(env, name);
	snprintf(path, size, "%s/%s.prc", storage_folder(), n);
	free(n);
}

static int database_exists(JNIEnv *env, jstring name)
{
	char path[4096];
	database_path(env, name, path, sizeof path);
	FILE *f = fopen(path, "rb");
	if (f)
		fclose(f);
	return f != NULL;
}

JNIEXPORT jstring JNICALL Java_com_ibm_ive_midp_ams_InternalStorage_getStorageFolder(JNIEnv *env, jclass c)
{
	return java_string(env, storage_folder());
}

JNIEXPORT jboolean JNICALL Java_com_ibm_ive_midp_ams_InternalStorage_databaseExists(JNIEnv *env, jclass c, jstring name)
{
	return database_exists(env, name);
}

JNIEXPORT void JNICALL Java_com_ibm_ive_midp_ams_InternalStorage_deleteDatabase(JNIEnv *env, jclass c, jstring name)
{
	char path[4096];
	database_path(env, name, path, sizeof path);
	if (remove(path) == 0)
		say("database deleted %s", path);
}

/* Launching a suite's database: the launch is printed; a missing database is an IOException. */
JNIEXPORT void JNICALL Java_com_ibm_ive_midp_ams_ui_MidletList_launchPrcImpl(JNIEnv *env, jclass c, jstring name)
{
	char *n = latin1(env, name);
	if (database_exists(env, name))
		say("launch %s", n);
	else
		(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), n);
	free(n);
}

static void put_u16(unsigned char *b, unsigned v)
{
	b[0] = v >> 8;
	b[1] = v;
}

static void put_u32(unsigned char *b, unsigned long v)
{
	b[0] = v >> 24;
	b[1] = v >> 16;
	b[2] = v >> 8;
	b[3] = v;
}

static int write_file(const char *path, const unsigned char *data, long size)
{
	FILE *f = fopen(path, "wb");
	if (f == NULL)
		return 0;
	int ok = fwrite(data, 1, size, f) == (size_t) size;
	return fclose(f) == 0 && ok;
}

static void throw_io(JNIEnv *env, const char *message)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), message);
}

/* Jar2Prc: a new resource database replaces one of the same name. */
JNIEXPORT void JNICALL Java_com_ibm_ive_midp_ams_Jar2Prc_createDBImpl(JNIEnv *env, jobject converter, jstring name,
	jint creator, jlong type)
{
	char path[4096];
	database_path(env, name, path, sizeof path);
	unsigned char prc[HEADER_SIZE + 2];
	memset(prc, 0, sizeof prc);
	char *n = latin1(env, name);
	strncpy((char *) prc, n, 31);
	unsigned long now = (unsigned long) time(NULL) + 2082844800UL;
	put_u16(prc + 34, 1);
	put_u32(prc + 36, now);
	put_u32(prc + 40, now);
	put_u32(prc + 60, (unsigned long) type);
	put_u32(prc + 64, (unsigned long) (unsigned) creator);
	if (write_file(path, prc, sizeof prc))
		say("database created %s", n);
	else
		throw_io(env, path);
	free(n);
}

JNIEXPORT void JNICALL Java_com_ibm_ive_midp_ams_Jar2Prc_addResourceImpl(JNIEnv *env, jobject converter, jstring name,
	jlong type, jint id, jbyteArray data, jint length)
{
	char path[4096];
	database_path(env, name, path, sizeof path);
	long size;
	unsigned char *old = read_file(path, &size);
	if (old == NULL || size < HEADER_SIZE + 2) {
		free(old);
		throw_io(env, path);
		return;
	}
	int count = get_u16(old + 76);
	long entries_end = HEADER_SIZE + count * ENTRY_SIZE;
	unsigned char *prc = malloc(size + ENTRY_SIZE + length);
	memcpy(prc, old, entries_end);
	put_u16(prc + 76, count + 1);
	for (int i = 0; i < count; i++) {
		unsigned char *entry = prc + HEADER_SIZE + i * ENTRY_SIZE;
		put_u32(entry + 6, get_u32(entry + 6) + ENTRY_SIZE);
	}
	unsigned char *entry = prc + entries_end;
	put_u32(entry, (unsigned long) type);
	put_u16(entry + 4, id);
	put_u32(entry + 6, size + ENTRY_SIZE);
	memcpy(entry + ENTRY_SIZE, old + entries_end, size - entries_end);
	(*env)->GetByteArrayRegion(env, data, 0, length, (jbyte *) prc + size + ENTRY_SIZE);
	if (!write_file(path, prc, size + ENTRY_SIZE + length))
		throw_io(env, path);
	free(old);
	free(prc);
}

JNIEXPORT void JNICALL Java_com_ibm_ive_midp_ams_Jar2Prc_setPRCflagImpl(JNIEnv *env, jobject converter, jstring name, jint flags)
{
	char path[4096];
	database_path(env, name, path, sizeof path);
	long size;
	unsigned char *prc = read_file(path, &size);
	if (prc == NULL || size < HEADER_SIZE || (put_u16(prc + 32, flags), !write_file(path, prc, size)))
		throw_io(env, path);
	else
		say("database written %s (flags 0x%04x, %d resources)", path, flags, get_u16(prc + 76));
	free(prc);
}
