/*
 * Stand-in for the CSP's native library libsupport.so: ChangeWorkDirectory.changeWD changes the
 * process's working directory and returns 0, or the error number when it can't.
 */
#include <errno.h>
#include <unistd.h>

#include <jni.h>

JNIEXPORT jint JNICALL
Java_ru_ZalteVio_JCSP_support_ChangeWorkDirectory_changeWD(JNIEnv *env, jclass cls, jstring workDir)
{
    const char *path = (*env)->GetStringUTFChars(env, workDir, NULL);
    int result;

    if (path == NULL)
        return ENOMEM;
    result = (chdir(path) == 0) ? 0 : errno;
    (*env)->ReleaseStringUTFChars(env, workDir, path);
    return result;
}
