/*
 * Stand-in for the CSP's native library libcspjni.so. It keeps the bio dialog's touch state
 * (CSPJniBio.free, CSPBio.onTouchEvent) and stands in for the licence check (CSPLicense.check),
 * which always refuses.
 */
#include <jni.h>

/* Touches taken since the last free(). */
static jlong touches = 0;

JNIEXPORT void JNICALL
Java_ru_ZalteVio_JCSP_support_CSPJniBio_free(JNIEnv *env, jclass cls)
{
    touches = 0;
}

/* Takes one touch and returns the progress. */
JNIEXPORT jlong JNICALL
Java_ru_ZalteVio_JCSP_tools_common_window_CSPBio_onTouchEvent(JNIEnv *env, jclass cls,
                                                              jint x, jint y, jint t)
{
    return ++touches;
}

/* No licence is ever valid here: nonzero, whatever is given, and nothing is set. */
JNIEXPORT jint JNICALL
Java_ru_alrotia_ACSP_tools_license_CSPLicense_check(JNIEnv *env, jclass cls, jboolean checkFlag,
                                                    jstring serialNumber, jbyteArray licenseBytes,
                                                    jintArray firstOut, jintArray secondOut)
{
    return 1;
}
