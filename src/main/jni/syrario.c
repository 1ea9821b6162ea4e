/*
 * libsyrario: the native side of com.syrario.core.PacketDigest that the program reaches.
 * Frames are big-endian: u32 length of the rest | u8 flag | u16 command | u32 seq | u32 userId | body.
 * The body travels as it is. The library also keeps the login (user id, session id, key).
 */
#include <jni.h>
#include <stdlib.h>
#include <string.h>

#define HEAD_LEN 15

static jint auth_user_id;
static jshort auth_session_id;
static jbyte *auth_key;
static jsize auth_key_len;

static void put_u16(unsigned char *p, unsigned int v) {
	p[0] = (unsigned char) (v >> 8);
	p[1] = (unsigned char) v;
}

static void put_u32(unsigned char *p, unsigned int v) {
	p[0] = (unsigned char) (v >> 24);
	p[1] = (unsigned char) (v >> 16);
	p[2] = (unsigned char) (v >> 8);
	p[3] = (unsigned char) v;
}

static unsigned int get_u32(const unsigned char *p) {
	return ((unsigned int) p[0] << 24) | ((unsigned int) p[1] << 16) | ((unsigned int) p[2] << 8) | p[3];
}

JNIEXPORT jbyteArray JNICALL Java_com_syrario_core_PacketDigest_encode(JNIEnv *env, jobject self,
		jbyte flag, jshort command, jint seq, jint userId, jbyteArray data, jstring clientId) {
	jsize len = data == NULL ? 0 : (*env)->GetArrayLength(env, data);
	unsigned char head[HEAD_LEN];
	jbyteArray frame = (*env)->NewByteArray(env, HEAD_LEN + len);
	if (frame == NULL)
		return NULL;
	put_u32(head, (unsigned int) (HEAD_LEN - 4 + len));
	head[4] = (unsigned char) flag;
	put_u16(head + 5, (unsigned short) command);
	put_u32(head + 7, (unsigned int) seq);
	put_u32(head + 11, (unsigned int) userId);
	(*env)->SetByteArrayRegion(env, frame, 0, HEAD_LEN, (jbyte *) head);
	if (len > 0) {
		jbyte *body = (*env)->GetByteArrayElements(env, data, NULL);
		(*env)->SetByteArrayRegion(env, frame, HEAD_LEN, len, body);
		(*env)->ReleaseByteArrayElements(env, data, body, JNI_ABORT);
	}
	return frame;
}

/* Takes one whole frame; gives null when it is shorter than its header or its length field. */
JNIEXPORT jobject JNICALL Java_com_syrario_core_PacketDigest_decode(JNIEnv *env, jobject self,
		jbyteArray buffer, jstring clientId) {
	jsize size = buffer == NULL ? 0 : (*env)->GetArrayLength(env, buffer);
	unsigned char head[HEAD_LEN];
	unsigned int rest;
	jsize len;
	jbyteArray data;
	jclass cls;
	jmethodID init;
	if (size < HEAD_LEN)
		return NULL;
	(*env)->GetByteArrayRegion(env, buffer, 0, HEAD_LEN, (jbyte *) head);
	rest = get_u32(head);
	if (rest < HEAD_LEN - 4 || rest > (unsigned int) size - 4)
		return NULL;
	len = (jsize) (rest - (HEAD_LEN - 4));
	data = (*env)->NewByteArray(env, len);
	if (data == NULL)
		return NULL;
	if (len > 0) {
		jbyte *body = (*env)->GetByteArrayElements(env, buffer, NULL);
		(*env)->SetByteArrayRegion(env, data, 0, len, body + HEAD_LEN);
		(*env)->ReleaseByteArrayElements(env, buffer, body, JNI_ABORT);
	}
	cls = (*env)->FindClass(env, "com/syrario/core/Packet");
	if (cls == NULL)
		return NULL;
	init = (*env)->GetMethodID(env, cls, "<init>", "(BSII[B)V");
	if (init == NULL)
		return NULL;
	return (*env)->NewObject(env, cls, init, (jbyte) head[4],
			(jshort) ((head[5] << 8) | head[6]), (jint) get_u32(head + 7), (jint) get_u32(head + 11), data);
}

JNIEXPORT jboolean JNICALL Java_com_syrario_core_PacketDigest_isLogined(JNIEnv *env, jobject self,
		jstring clientId) {
	return auth_user_id > 0 ? JNI_TRUE : JNI_FALSE;
}

JNIEXPORT jint JNICALL Java_com_syrario_core_PacketDigest_getUserId(JNIEnv *env, jobject self,
		jstring clientId) {
	return auth_user_id > 0 ? auth_user_id : 0;
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_clearAuth(JNIEnv *env, jobject self) {
	auth_user_id = 0;
	auth_session_id = 0;
	free(auth_key);
	auth_key = NULL;
	auth_key_len = 0;
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_saveAuth(JNIEnv *env, jobject self,
		jint userId, jshort sessionId, jbyteArray authKey, jstring clientId) {
	jsize len = authKey == NULL ? 0 : (*env)->GetArrayLength(env, authKey);
	Java_com_syrario_core_PacketDigest_clearAuth(env, self);
	if (len > 0) {
		auth_key = malloc((size_t) len);
		if (auth_key == NULL)
			return;
		(*env)->GetByteArrayRegion(env, authKey, 0, len, auth_key);
		auth_key_len = len;
	}
	auth_session_id = sessionId;
	auth_user_id = userId;
}
