/*
 * Stands in for libjbigkit, the S300 terminal's serial driver that SerialConnection loads (System.loadLibrary
 * "jbigkit"). Power on opens the serial link, here a TCP link to the S300 box stand-in (stubs/run/java/.../SerialBox)
 * at the address in the system property cashbox.serial ("host:port", set by the run and the tests); power off closes
 * it; write and read pass the bytes through unchanged. Returns 1 for a done power on/off, the byte count or -1 for a
 * write; a read blocks until bytes come and throws IOException (the link closed) when the box drops the link.
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>
#include <unistd.h>
#include <arpa/inet.h>
#include <sys/socket.h>

#define JNI(name) Java_com_torderel_openplatform_box_connection_serial_SerialConnection_##name

static volatile int fd = -1;

JNIEXPORT jint JNICALL JNI(powerOnNative)(JNIEnv *env, jobject self) {
    jclass system = (*env)->FindClass(env, "java/lang/System");
    jmethodID get = (*env)->GetStaticMethodID(env, system, "getProperty", "(Ljava/lang/String;)Ljava/lang/String;");
    jstring value = (*env)->CallStaticObjectMethod(env, system, get, (*env)->NewStringUTF(env, "cashbox.serial"));
    if (value == NULL || fd >= 0) {
        return fd >= 0;
    }
    char address[128];
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    strncpy(address, chars, sizeof address - 1);
    address[sizeof address - 1] = 0;
    (*env)->ReleaseStringUTFChars(env, value, chars);
    char *colon = strrchr(address, ':');
    if (colon == NULL) {
        return 0;
    }
    *colon = 0;
    struct sockaddr_in box = { .sin_family = AF_INET, .sin_port = htons(atoi(colon + 1)) };
    int s = socket(AF_INET, SOCK_STREAM, 0);
    if (inet_pton(AF_INET, address, &box.sin_addr) != 1 || connect(s, (struct sockaddr *) &box, sizeof box) != 0) {
        close(s);
        return 0;
    }
    fd = s;
    return 1;
}

JNIEXPORT jint JNICALL JNI(powerOffNative)(JNIEnv *env, jobject self) {
    int s = fd;
    fd = -1;
    if (s >= 0) {
        shutdown(s, SHUT_RDWR);
        close(s);
    }
    return 1;
}

JNIEXPORT jint JNICALL JNI(writeNative)(JNIEnv *env, jobject self, jbyteArray bytes) {
    jsize length = (*env)->GetArrayLength(env, bytes);
    jbyte *data = (*env)->GetByteArrayElements(env, bytes, NULL);
    ssize_t written = fd < 0 ? -1 : send(fd, data, length, MSG_NOSIGNAL);
    (*env)->ReleaseByteArrayElements(env, bytes, data, JNI_ABORT);
    return written == length ? length : -1;
}

JNIEXPORT jbyteArray JNICALL JNI(readNative)(JNIEnv *env, jobject self, jbyteArray buffer) {
    jsize size = (*env)->GetArrayLength(env, buffer);
    jbyte *data = malloc(size);
    ssize_t n = fd < 0 ? 0 : read(fd, data, size);
    if (n <= 0 && fd >= 0) {
        free(data);
        JNI(powerOffNative)(env, self);
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), "the serial link is down");
        return NULL;
    }
    jbyteArray out = (*env)->NewByteArray(env, n > 0 ? n : 0);
    (*env)->SetByteArrayRegion(env, out, 0, n > 0 ? n : 0, data);
    free(data);
    return out;
}
