/*
 * Stand-in for the native library "keys" that GbUtils loads. The real library holds the app's
 * hidden key strings; this one only lets GbUtils load and call its four getters, which return no
 * value (null), so decryptKeyB/I/V give null through their own catch.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_fenbenor_game_booster_utils_GbUtils_getNativeKey1(JNIEnv *env, jclass cls)
{
    return NULL;
}

JNIEXPORT jstring JNICALL Java_fenbenor_game_booster_utils_GbUtils_getB(JNIEnv *env, jclass cls)
{
    return NULL;
}

JNIEXPORT jstring JNICALL Java_fenbenor_game_booster_utils_GbUtils_getI(JNIEnv *env, jclass cls)
{
    return NULL;
}

JNIEXPORT jstring JNICALL Java_fenbenor_game_booster_utils_GbUtils_getV(JNIEnv *env, jclass cls)
{
    return NULL;
}
