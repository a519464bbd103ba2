/*
 * Stand-in for the FMOD Ex sound engine's C interface, which is not part of this project: only
 * the types and functions that src/main/jni/main.c calls.
 */
#ifndef FMOD_STANDIN_H
#define FMOD_STANDIN_H

typedef int FMOD_RESULT;
typedef int FMOD_BOOL;
typedef unsigned int FMOD_MODE;
typedef unsigned int FMOD_INITFLAGS;

#define FMOD_OK                  0
#define FMOD_ERR_FILE_NOTFOUND   1
#define FMOD_ERR_INVALID_HANDLE  2
#define FMOD_ERR_INVALID_PARAM   3
#define FMOD_ERR_MEMORY          4

#define FMOD_DEFAULT      0x00000000
#define FMOD_LOOP_OFF     0x00000001
#define FMOD_LOOP_NORMAL  0x00000002
#define FMOD_INIT_NORMAL  0x00000000
#define FMOD_CHANNEL_FREE (-1)

typedef struct FMOD_SYSTEM FMOD_SYSTEM;
typedef struct FMOD_SOUND FMOD_SOUND;
typedef struct FMOD_CHANNEL FMOD_CHANNEL;

FMOD_RESULT FMOD_System_Create(FMOD_SYSTEM **system);
FMOD_RESULT FMOD_System_Init(FMOD_SYSTEM *system, int maxchannels, FMOD_INITFLAGS flags, void *extradriverdata);
FMOD_RESULT FMOD_System_Update(FMOD_SYSTEM *system);
FMOD_RESULT FMOD_System_CreateSound(FMOD_SYSTEM *system, const char *name, FMOD_MODE mode, void *exinfo, FMOD_SOUND **sound);
FMOD_RESULT FMOD_System_PlaySound(FMOD_SYSTEM *system, int channelid, FMOD_SOUND *sound, FMOD_BOOL paused, FMOD_CHANNEL **channel);
FMOD_RESULT FMOD_System_Close(FMOD_SYSTEM *system);
FMOD_RESULT FMOD_System_Release(FMOD_SYSTEM *system);
FMOD_RESULT FMOD_Sound_GetDefaults(FMOD_SOUND *sound, float *frequency, float *volume, float *pan, int *priority);
FMOD_RESULT FMOD_Sound_Release(FMOD_SOUND *sound);
FMOD_RESULT FMOD_Channel_IsPlaying(FMOD_CHANNEL *channel, FMOD_BOOL *isplaying);
FMOD_RESULT FMOD_Channel_SetFrequency(FMOD_CHANNEL *channel, float frequency);
FMOD_RESULT FMOD_Channel_GetFrequency(FMOD_CHANNEL *channel, float *frequency);
FMOD_RESULT FMOD_Channel_Stop(FMOD_CHANNEL *channel);

#endif
