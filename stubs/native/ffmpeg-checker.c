/* Stand-in for libffmpeg-checker, a native library nobody can have: native_setup does nothing. */
#include <jni.h>

JNIEXPORT void JNICALL Java_com_aldaren_videomakerpro_activity_NativeLoader_native_1setup(JNIEnv *env, jclass cls, jobject context)
{
}
