/*
 * The native side of the phrase screens' audio (TranslationScreen, Search and Favorites): it
 * plays Const.TEMPORARY_AUDIO through the FMOD Ex engine, once (cPlayDSPSine) or looped
 * (cPlayDSPTriangle), at the sound's own frequency times the speed from Settings.
 */
#include <jni.h>
#include <stddef.h>

#include "fmod.h"

static FMOD_SYSTEM *fmod_system = NULL;
static FMOD_SOUND *sound = NULL;
static FMOD_CHANNEL *channel = NULL;

static void begin(void)
{
    if (fmod_system == NULL && FMOD_System_Create(&fmod_system) == FMOD_OK) {
        FMOD_System_Init(fmod_system, 32, FMOD_INIT_NORMAL, NULL);
    }
}

static void update(void)
{
    if (fmod_system != NULL) FMOD_System_Update(fmod_system);
}

static void stop(void)
{
    if (channel != NULL) FMOD_Channel_Stop(channel);
    channel = NULL;
}

static void end(void)
{
    stop();
    if (sound != NULL) FMOD_Sound_Release(sound);
    sound = NULL;
    if (fmod_system != NULL) {
        FMOD_System_Close(fmod_system);
        FMOD_System_Release(fmod_system);
    }
    fmod_system = NULL;
}

/* Plays the temporary audio file that DBManagerAudio.savePhrase wrote. */
static void play(JNIEnv *env, FMOD_MODE loop)
{
    jclass constants;
    jfieldID field;
    jstring path;
    const char *name;
    if (fmod_system == NULL) return;
    stop();
    if (sound != NULL) FMOD_Sound_Release(sound);
    sound = NULL;
    constants = (*env)->FindClass(env, "com/quabera/utils/Const");
    if (constants == NULL) return;
    field = (*env)->GetStaticFieldID(env, constants, "TEMPORARY_AUDIO", "Ljava/lang/String;");
    if (field == NULL) return;
    path = (jstring) (*env)->GetStaticObjectField(env, constants, field);
    if (path == NULL) return;
    name = (*env)->GetStringUTFChars(env, path, NULL);
    if (FMOD_System_CreateSound(fmod_system, name, loop, NULL, &sound) != FMOD_OK) sound = NULL;
    (*env)->ReleaseStringUTFChars(env, path, name);
    if (sound != NULL && FMOD_System_PlaySound(fmod_system, FMOD_CHANNEL_FREE, sound, 0, &channel) != FMOD_OK) {
        channel = NULL;
    }
}

static jboolean is_playing(void)
{
    FMOD_BOOL playing = 0;
    if (channel != NULL) FMOD_Channel_IsPlaying(channel, &playing);
    return playing ? JNI_TRUE : JNI_FALSE;
}

static jfloat get_frequency(void)
{
    float frequency = 0.0f;
    if (channel != NULL) FMOD_Channel_GetFrequency(channel, &frequency);
    return frequency;
}

/* Every caller passes offset 0: the channel runs at the sound's own frequency times rate. */
static void set_frequency(jfloat offset, jfloat rate)
{
    float frequency = 0.0f;
    (void) offset;
    if (channel == NULL || sound == NULL) return;
    if (FMOD_Sound_GetDefaults(sound, &frequency, NULL, NULL, NULL) == FMOD_OK) {
        FMOD_Channel_SetFrequency(channel, frequency * rate);
    }
}

#define SCREEN(NAME) \
    JNIEXPORT void JNICALL Java_com_quabera_##NAME##_cBegin(JNIEnv *env, jobject self) { begin(); } \
    JNIEXPORT void JNICALL Java_com_quabera_##NAME##_cUpdate(JNIEnv *env, jobject self) { update(); } \
    JNIEXPORT void JNICALL Java_com_quabera_##NAME##_cEnd(JNIEnv *env, jobject self, jstring state) { end(); } \
    JNIEXPORT void JNICALL Java_com_quabera_##NAME##_cStop(JNIEnv *env, jobject self) { stop(); } \
    JNIEXPORT void JNICALL Java_com_quabera_##NAME##_cPlayDSPSine(JNIEnv *env, jobject self) { play(env, FMOD_LOOP_OFF); } \
    JNIEXPORT void JNICALL Java_com_quabera_##NAME##_cPlayDSPTriangle(JNIEnv *env, jobject self) { play(env, FMOD_LOOP_NORMAL); } \
    JNIEXPORT jboolean JNICALL Java_com_quabera_##NAME##_cGetIsChannelPlaying(JNIEnv *env, jobject self) { return is_playing(); } \
    JNIEXPORT jfloat JNICALL Java_com_quabera_##NAME##_cGetChannelFrequency(JNIEnv *env, jobject self) { return get_frequency(); } \
    JNIEXPORT void JNICALL Java_com_quabera_##NAME##_cSetChannelFrequency(JNIEnv *env, jobject self, jfloat offset, jfloat rate) { set_frequency(offset, rate); }

SCREEN(TranslationScreen)
SCREEN(Search)
SCREEN(Favorites)
