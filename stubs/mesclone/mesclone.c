/*
 * Stand-in for the native library "mesclone", which is outside code that can't be had here. It
 * implements the native methods of com.sec.print.mes.clone.MESCloneProtocol over a small TCP
 * protocol of this project's own, which the printer stand-in (stubs/java/stubs/printer/
 * ClonePrinter.java) answers:
 *
 *   request  command (1 byte: 1 categories, 2 export, 3 import, 4 cancel), then five fields, each
 *            a 4-byte big-endian length and its bytes: user ID, password, categories string,
 *            file name, data
 *   answer   status (1 byte: 0 done, 1 user or password refused, 2 call not offered, 3 bad
 *            arguments, 4 other device error), then one field: the data, or the device's message
 *
 * Device address: the given IP address on port 9515; when the environment variable
 * MESCLONE_DEVICE ("host:port") is set, it takes the place of every device address.
 * Timeouts are in seconds, last between calls (0 waits without end), and apply to connecting and
 * to reading the answers of export, import and cancel; the categories answer uses the connection
 * timeout.
 */
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <poll.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/time.h>
#include <unistd.h>

#define CMD_CATEGORIES 1
#define CMD_EXPORT 2
#define CMD_IMPORT 3
#define CMD_CANCEL 4
#define DEFAULT_PORT "9515"

static long connection_timeout = 10, export_timeout = 60, import_timeout = 60, cancel_timeout = 10;

/* The call under way, which cancel ends. */
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static int active_fd = -1;
static int cancelled = 0;
static char active_host[256], active_port[16], active_user[256], active_password[256];

static void throw_mes(JNIEnv *env, const char *name, const char *message) {
	char class_name[128];
	snprintf(class_name, sizeof class_name, "com/sec/print/mes/clone/exceptions/%s", name);
	jclass cls = (*env)->FindClass(env, class_name);
	if (cls != NULL) {
		(*env)->ThrowNew(env, cls, message);
	}
}

/* Connects to host:port within the connection timeout; -1 after throwing. */
static int open_device(JNIEnv *env, const char *host, const char *port) {
	struct addrinfo hints, *res;
	memset(&hints, 0, sizeof hints);
	hints.ai_family = AF_UNSPEC;
	hints.ai_socktype = SOCK_STREAM;
	if (getaddrinfo(host, port, &hints, &res) != 0) {
		throw_mes(env, "MESInvalidParametersException", "Malformed device address");
		return -1;
	}
	int fd = socket(res->ai_family, SOCK_STREAM, 0);
	int flags = fcntl(fd, F_GETFL, 0);
	fcntl(fd, F_SETFL, flags | O_NONBLOCK);
	int err = 0, timed_out = 0;
	if (connect(fd, res->ai_addr, res->ai_addrlen) < 0) {
		if (errno != EINPROGRESS) {
			err = errno;
		} else {
			struct pollfd pfd = { fd, POLLOUT, 0 };
			int ready = poll(&pfd, 1, connection_timeout > 0 ? (int) connection_timeout * 1000 : -1);
			socklen_t len = sizeof err;
			if (ready == 0) {
				timed_out = 1;
			} else if (ready < 0) {
				err = errno;
			} else {
				getsockopt(fd, SOL_SOCKET, SO_ERROR, &err, &len);
			}
		}
	}
	freeaddrinfo(res);
	if (timed_out || err) {
		char message[300];
		close(fd);
		snprintf(message, sizeof message, "Cannot connect to %s:%s: %s", host, port,
				timed_out ? "timed out" : strerror(err));
		throw_mes(env, timed_out ? "MESDeviceTimeoutException" : "MESDeviceAccessException", message);
		return -1;
	}
	fcntl(fd, F_SETFL, flags);
	return fd;
}

static void set_timeout(int fd, int option, long seconds) {
	struct timeval tv = { seconds > 0 ? seconds : 0, 0 };
	setsockopt(fd, SOL_SOCKET, option, &tv, sizeof tv);
}

/* Reads exactly len bytes; 0 when done, else throws and returns -1. */
static int read_all(JNIEnv *env, int fd, unsigned char *buf, size_t len) {
	while (len > 0) {
		ssize_t n = recv(fd, buf, len, 0);
		if (n <= 0) {
			if (cancelled) {
				throw_mes(env, "MESCloneException", "The call was cancelled");
			} else if (n < 0 && (errno == EAGAIN || errno == EWOULDBLOCK)) {
				throw_mes(env, "MESDeviceTimeoutException", "The device did not answer in time");
			} else {
				throw_mes(env, "MESDeviceIOException", "The connection to the device broke");
			}
			return -1;
		}
		buf += n;
		len -= n;
	}
	return 0;
}

static void put_field(unsigned char **p, const void *bytes, uint32_t len) {
	(*p)[0] = len >> 24; (*p)[1] = len >> 16; (*p)[2] = len >> 8; (*p)[3] = len;
	memcpy(*p + 4, bytes, len);
	*p += 4 + len;
}

/*
 * Sends one call to the device at host:port and returns the answer's data, or NULL after throwing.
 * fields holds the five request fields and their lengths.
 */
static jbyteArray exchange(JNIEnv *env, const char *host, const char *port, int command,
		const void *fields[5], const uint32_t lengths[5], long timeout) {
	int fd = open_device(env, host, port);
	if (fd < 0) {
		return NULL;
	}
	if (command != CMD_CANCEL) {
		pthread_mutex_lock(&lock);
		active_fd = fd;
		cancelled = 0;
		snprintf(active_host, sizeof active_host, "%s", host);
		snprintf(active_port, sizeof active_port, "%s", port);
		snprintf(active_user, sizeof active_user, "%.*s", (int) lengths[0], (const char *) fields[0]);
		snprintf(active_password, sizeof active_password, "%.*s", (int) lengths[1], (const char *) fields[1]);
		pthread_mutex_unlock(&lock);
	}
	size_t size = 1;
	for (int i = 0; i < 5; i++) {
		size += 4 + lengths[i];
	}
	unsigned char *request = malloc(size), *p = request + 1;
	request[0] = command;
	for (int i = 0; i < 5; i++) {
		put_field(&p, fields[i], lengths[i]);
	}
	set_timeout(fd, SO_SNDTIMEO, connection_timeout);
	set_timeout(fd, SO_RCVTIMEO, timeout);
	jbyteArray result = NULL;
	size_t sent = 0;
	while (sent < size) {
		ssize_t n = send(fd, request + sent, size - sent, MSG_NOSIGNAL);
		if (n <= 0) {
			break;
		}
		sent += n;
	}
	unsigned char head[5];
	if (sent < size) {
		throw_mes(env, "MESDeviceIOException", "The call could not be sent to the device");
	} else if (read_all(env, fd, head, 5) == 0) {
		uint32_t len = ((uint32_t) head[1] << 24) | (head[2] << 16) | (head[3] << 8) | head[4];
		unsigned char *data = malloc(len ? len : 1);
		if (data == NULL) {
			throw_mes(env, "MESDeviceIOException", "The device's answer is too large");
		} else if (read_all(env, fd, data, len) == 0) {
			if (head[0] == 0) {
				result = (*env)->NewByteArray(env, len);
				(*env)->SetByteArrayRegion(env, result, 0, len, (const jbyte *) data);
			} else {
				static const char *names[] = { "MESUnknownException", "MESAuthenticationException",
						"MESNotSupportedException", "MESInvalidParametersException" };
				char message[512];
				snprintf(message, sizeof message, "%.*s", (int) (len < 500 ? len : 500), data);
				throw_mes(env, names[head[0] < 4 ? head[0] : 0], message);
			}
		}
		free(data);
	}
	free(request);
	pthread_mutex_lock(&lock);
	if (active_fd == fd) {
		active_fd = -1;
	}
	pthread_mutex_unlock(&lock);
	close(fd);
	return result;
}

/* Checks and converts the Java arguments, then makes the call. */
static jbyteArray call_device(JNIEnv *env, int command, jstring ip, jstring user, jstring password,
		jstring categories, jstring file_name, jbyteArray data, long timeout) {
	jstring strings[5] = { ip, user, password, categories, file_name };
	const char *chars[5] = { NULL, NULL, NULL, NULL, NULL };
	jbyteArray result = NULL;
	if (ip == NULL || user == NULL || password == NULL || (command != CMD_CATEGORIES && categories == NULL)
			|| (command == CMD_IMPORT && (data == NULL || file_name == NULL))) {
		throw_mes(env, "MESInvalidParametersException", "A device address, user, password, categories string, file name or data is missing");
		return NULL;
	}
	for (int i = 0; i < 5; i++) {
		chars[i] = strings[i] != NULL ? (*env)->GetStringUTFChars(env, strings[i], NULL) : "";
	}
	char host[256], port[16];
	const char *device = getenv("MESCLONE_DEVICE");
	const char *colon = device != NULL ? strrchr(device, ':') : NULL;
	if (chars[0][0] == '\0') {
		throw_mes(env, "MESInvalidParametersException", "The device address is empty");
	} else {
		if (device != NULL && device[0] != '\0') {
			snprintf(host, sizeof host, "%.*s", colon != NULL ? (int) (colon - device) : (int) strlen(device), device);
			snprintf(port, sizeof port, "%s", colon != NULL ? colon + 1 : DEFAULT_PORT);
		} else {
			snprintf(host, sizeof host, "%s", chars[0]);
			snprintf(port, sizeof port, "%s", DEFAULT_PORT);
		}
		jsize data_length = data != NULL ? (*env)->GetArrayLength(env, data) : 0;
		jbyte *bytes = data != NULL ? (*env)->GetByteArrayElements(env, data, NULL) : NULL;
		const void *fields[5] = { chars[1], chars[2], chars[3], chars[4], bytes != NULL ? (const void *) bytes : "" };
		uint32_t lengths[5] = { strlen(chars[1]), strlen(chars[2]), strlen(chars[3]), strlen(chars[4]), data_length };
		result = exchange(env, host, port, command, fields, lengths, timeout);
		if (bytes != NULL) {
			(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
		}
	}
	for (int i = 0; i < 5; i++) {
		if (strings[i] != NULL) {
			(*env)->ReleaseStringUTFChars(env, strings[i], chars[i]);
		}
	}
	return result;
}

JNIEXPORT void JNICALL Java_com_sec_print_mes_clone_MESCloneProtocol_setConnectionTimeout(JNIEnv *env, jobject self, jlong seconds) {
	connection_timeout = seconds;
}

JNIEXPORT void JNICALL Java_com_sec_print_mes_clone_MESCloneProtocol_setExportCommandTimeout(JNIEnv *env, jobject self, jlong seconds) {
	export_timeout = seconds;
}

JNIEXPORT void JNICALL Java_com_sec_print_mes_clone_MESCloneProtocol_setImportCommandTimeout(JNIEnv *env, jobject self, jlong seconds) {
	import_timeout = seconds;
}

JNIEXPORT void JNICALL Java_com_sec_print_mes_clone_MESCloneProtocol_setCancelTimeout(JNIEnv *env, jobject self, jlong seconds) {
	cancel_timeout = seconds;
}

JNIEXPORT void JNICALL Java_com_sec_print_mes_clone_MESCloneProtocol_cancel(JNIEnv *env, jobject self) {
	char host[256], port[16], user[256], password[256];
	pthread_mutex_lock(&lock);
	if (active_fd < 0) {
		pthread_mutex_unlock(&lock);
		throw_mes(env, "MESWrongUsageException", "No call is under way");
		return;
	}
	cancelled = 1;
	shutdown(active_fd, SHUT_RDWR);
	memcpy(host, active_host, sizeof host);
	memcpy(port, active_port, sizeof port);
	memcpy(user, active_user, sizeof user);
	memcpy(password, active_password, sizeof password);
	pthread_mutex_unlock(&lock);
	const void *fields[5] = { user, password, "", "", "" };
	uint32_t lengths[5] = { strlen(user), strlen(password), 0, 0, 0 };
	exchange(env, host, port, CMD_CANCEL, fields, lengths, cancel_timeout);
}

JNIEXPORT jbyteArray JNICALL Java_com_sec_print_mes_clone_MESCloneProtocol_getCloningCategoriesXML(JNIEnv *env, jobject self,
		jstring ip, jstring user, jstring password) {
	return call_device(env, CMD_CATEGORIES, ip, user, password, NULL, NULL, NULL, connection_timeout);
}

JNIEXPORT jbyteArray JNICALL Java_com_sec_print_mes_clone_MESCloneProtocol_exportCloningFile(JNIEnv *env, jobject self,
		jstring ip, jstring user, jstring password, jstring categories) {
	return call_device(env, CMD_EXPORT, ip, user, password, categories, NULL, NULL, export_timeout);
}

JNIEXPORT void JNICALL Java_com_sec_print_mes_clone_MESCloneProtocol_importCloningFile(JNIEnv *env, jobject self,
		jstring ip, jstring user, jstring password, jstring categories, jbyteArray data, jstring file_name) {
	call_device(env, CMD_IMPORT, ip, user, password, categories, file_name, data, import_timeout);
}
