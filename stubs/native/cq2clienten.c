/*
 * STAND-IN for the C3 engine's native library libCQ2ClientEn.so. The real engine is not built here; this small
 * library exports the natives the Java side declares, so that CQ2ClientActivity.loadJNILib loads a library as on
 * a device, and hands each up-call to the engine's Java stand-in (com.Tq.C3Engine.RelayNative), which records it.
 */
#include <jni.h>

static void relay(JNIEnv *env, const char *name, const char *sig, jint handle, jint a, jint b, jobject obj, int withObj)
{
    jclass cls = (*env)->FindClass(env, "com/Tq/C3Engine/RelayNative");
    if (cls == NULL) {
        return;
    }
    jmethodID m = (*env)->GetStaticMethodID(env, cls, name, sig);
    if (m == NULL) {
        return;
    }
    if (withObj) {
        (*env)->CallStaticVoidMethod(env, cls, m, handle, obj);
    } else {
        (*env)->CallStaticVoidMethod(env, cls, m, handle, a, b);
    }
}

JNIEXPORT void JNICALL Java_com_c3_browser_C3JniWebView_NotifyJSListener(JNIEnv *env, jclass cls, jint handle, jint v1, jint v2)
{
    relay(env, "onNotifyJS", "(III)V", handle, v1, v2, NULL, 0);
}

JNIEXPORT void JNICALL Java_com_c3_browser_C3JniWebView_OnCapScreen(JNIEnv *env, jclass cls, jint handle, jobject bitmap)
{
    relay(env, "onCapScreen", "(ILandroid/graphics/Bitmap;)V", handle, 0, 0, bitmap, 1);
}
