/*
 * The device's SSL library: real TLS over OpenSSL on a real socket, without certificate checks.
 * A connection's handle is kept in the Java object's "socket" field.
 */
#include <arpa/inet.h>
#include <errno.h>
#include <netinet/in.h>
#include <openssl/err.h>
#include <openssl/ssl.h>
#include <poll.h>
#include <string.h>
#include <sys/socket.h>
#include <unistd.h>
#include "palmos.h"

#define MAX_SESSIONS 64

typedef struct {
	int fd;
	SSL *ssl;
} Session;

static SSL_CTX *context;
static Session sessions[MAX_SESSIONS];

static void throw_io(JNIEnv *env, const char *exception, const char *message)
{
	(*env)->ThrowNew(env, (*env)->FindClass(env, exception), message);
}

static jfieldID socket_field(JNIEnv *env, jobject connection)
{
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, connection), "socket", "I");
}

static Session *session_of(JNIEnv *env, jobject connection)
{
	int handle = (*env)->GetIntField(env, connection, socket_field(env, connection));
	if (handle < 1 || handle > MAX_SESSIONS || sessions[handle - 1].ssl == NULL) {
		throw_io(env, "java/io/IOException", "Connection is closed");
		return NULL;
	}
	return &sessions[handle - 1];
}

JNIEXPORT void JNICALL Java_com_ibm_oti_connection_ssl_Connection_initImpl(JNIEnv *env, jclass c)
{
	if (context == NULL) {
		context = SSL_CTX_new(TLS_client_method());
		SSL_CTX_set_verify(context, SSL_VERIFY_NONE, NULL);
	}
}

JNIEXPORT void JNICALL Java_com_ibm_oti_connection_ssl_Connection_getIFUp(JNIEnv *env, jobject connection)
{
}

JNIEXPORT void JNICALL Java_com_ibm_oti_connection_ssl_Connection_connectStreamImpl(JNIEnv *env, jobject connection,
	jint laddr, jint rport, jint raddr)
{
	int slot = 0;
	while (slot < MAX_SESSIONS && sessions[slot].ssl != NULL)
		slot++;
	if (slot == MAX_SESSIONS || context == NULL) {
		throw_io(env, "java/io/IOException", "No SSL session available");
		return;
	}
	struct sockaddr_in address;
	memset(&address, 0, sizeof address);
	address.sin_family = AF_INET;
	address.sin_port = htons(rport);
	address.sin_addr.s_addr = htonl((uint32_t) raddr);
	int fd = socket(AF_INET, SOCK_STREAM, 0);
	if (fd < 0 || connect(fd, (struct sockaddr *) &address, sizeof address) < 0) {
		const char *reason = strerror(errno);
		if (fd >= 0)
			close(fd);
		throw_io(env, "javax/microedition/io/ConnectionNotFoundException", reason);
		return;
	}
	SSL *ssl = SSL_new(context);
	SSL_set_fd(ssl, fd);
	if (SSL_connect(ssl) != 1) {
		char reason[256];
		ERR_error_string_n(ERR_get_error(), reason, sizeof reason);
		SSL_free(ssl);
		close(fd);
		throw_io(env, "java/io/IOException", reason);
		return;
	}
	sessions[slot].fd = fd;
	sessions[slot].ssl = ssl;
	(*env)->SetIntField(env, connection, socket_field(env, connection), slot + 1);
}

JNIEXPORT void JNICALL Java_com_ibm_oti_connection_ssl_Connection_closeImpl(JNIEnv *env, jobject connection)
{
	int handle = (*env)->GetIntField(env, connection, socket_field(env, connection));
	if (handle < 1 || handle > MAX_SESSIONS || sessions[handle - 1].ssl == NULL)
		return;
	Session *s = &sessions[handle - 1];
	SSL_shutdown(s->ssl);
	SSL_free(s->ssl);
	close(s->fd);
	s->ssl = NULL;
	(*env)->SetIntField(env, connection, socket_field(env, connection), 0);
}

/* Reads up to len bytes, waiting at most timeout milliseconds when it is not 0; -1 at the end. */
JNIEXPORT jint JNICALL Java_com_ibm_oti_connection_ssl_Connection_receiveStreamImpl(JNIEnv *env, jobject connection,
	jbyteArray data, jint off, jint len, jint timeout)
{
	Session *s = session_of(env, connection);
	if (s == NULL)
		return -1;
	if (timeout > 0 && SSL_pending(s->ssl) == 0) {
		struct pollfd p = {s->fd, POLLIN, 0};
		if (poll(&p, 1, timeout) == 0) {
			throw_io(env, "java/io/InterruptedIOException", "Timed out");
			return -1;
		}
	}
	char buffer[4096];
	int count = SSL_read(s->ssl, buffer, len < (jint) sizeof buffer ? len : (jint) sizeof buffer);
	if (count <= 0) {
		int error = SSL_get_error(s->ssl, count);
		if (error == SSL_ERROR_ZERO_RETURN || error == SSL_ERROR_SYSCALL)
			return -1;
		throw_io(env, "java/io/IOException", "SSL read failed");
		return -1;
	}
	(*env)->SetByteArrayRegion(env, data, off, count, (jbyte *) buffer);
	return count;
}

JNIEXPORT jint JNICALL Java_com_ibm_oti_connection_ssl_Connection_sendStreamImpl(JNIEnv *env, jobject connection,
	jbyteArray data, jint off, jint len)
{
	Session *s = session_of(env, connection);
	if (s == NULL)
		return -1;
	jbyte *bytes = (*env)->GetByteArrayElements(env, data, NULL);
	int sent = 0;
	while (sent < len) {
		int count = SSL_write(s->ssl, bytes + off + sent, len - sent);
		if (count <= 0)
			break;
		sent += count;
	}
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	if (sent < len)
		throw_io(env, "java/io/IOException", "SSL write failed");
	return sent;
}

/* The bytes that can be read without blocking: those decrypted and waiting in the TLS session. */
JNIEXPORT jint JNICALL Java_com_ibm_oti_connection_ssl_Connection_availableStreamImpl(JNIEnv *env, jobject connection)
{
	Session *s = session_of(env, connection);
	return s == NULL ? 0 : SSL_pending(s->ssl);
}
