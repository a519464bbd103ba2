/*
 * Stand-in for the FMOD Ex sound engine (libfmodex), which is not part of this project. It keeps
 * systems, sounds and channels as the engine does: a sound opens its file (or fails when it
 * can't), takes its default frequency from a WAV header (44100 Hz otherwise) and keeps its loop
 * mode; a channel plays its sound at a frequency until it is stopped or its sound or system is
 * released. It makes no sound.
 */
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#include "fmod.h"

#define MAX_CHANNELS 32

struct FMOD_CHANNEL {
    FMOD_SYSTEM *system;
    FMOD_SOUND *sound;
    float frequency;
    int playing;
};

struct FMOD_SOUND {
    FMOD_SYSTEM *system;
    FMOD_MODE mode;
    float frequency;
};

struct FMOD_SYSTEM {
    int initialised;
    int maxchannels;
    unsigned long updates;
    FMOD_CHANNEL channels[MAX_CHANNELS];
};

static void stop_channels_of(FMOD_SYSTEM *system, FMOD_SOUND *sound)
{
    int i;
    for (i = 0; i < MAX_CHANNELS; i++) {
        if (system->channels[i].playing && (sound == NULL || system->channels[i].sound == sound)) {
            system->channels[i].playing = 0;
            system->channels[i].sound = NULL;
        }
    }
}

FMOD_RESULT FMOD_System_Create(FMOD_SYSTEM **system)
{
    if (system == NULL) return FMOD_ERR_INVALID_PARAM;
    *system = calloc(1, sizeof(FMOD_SYSTEM));
    return *system == NULL ? FMOD_ERR_MEMORY : FMOD_OK;
}

FMOD_RESULT FMOD_System_Init(FMOD_SYSTEM *system, int maxchannels, FMOD_INITFLAGS flags, void *extradriverdata)
{
    (void) flags;
    (void) extradriverdata;
    if (system == NULL) return FMOD_ERR_INVALID_HANDLE;
    if (maxchannels < 1) return FMOD_ERR_INVALID_PARAM;
    system->maxchannels = maxchannels < MAX_CHANNELS ? maxchannels : MAX_CHANNELS;
    system->initialised = 1;
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_Update(FMOD_SYSTEM *system)
{
    if (system == NULL || !system->initialised) return FMOD_ERR_INVALID_HANDLE;
    system->updates++;
    return FMOD_OK;
}

static unsigned int little_endian32(const unsigned char *bytes)
{
    return bytes[0] | (bytes[1] << 8) | (bytes[2] << 16) | ((unsigned int) bytes[3] << 24);
}

FMOD_RESULT FMOD_System_CreateSound(FMOD_SYSTEM *system, const char *name, FMOD_MODE mode, void *exinfo, FMOD_SOUND **sound)
{
    unsigned char header[28];
    size_t got;
    FILE *file;
    (void) exinfo;
    if (system == NULL || !system->initialised) return FMOD_ERR_INVALID_HANDLE;
    if (name == NULL || sound == NULL) return FMOD_ERR_INVALID_PARAM;
    file = fopen(name, "rb");
    if (file == NULL) return FMOD_ERR_FILE_NOTFOUND;
    *sound = calloc(1, sizeof(FMOD_SOUND));
    if (*sound == NULL) {
        fclose(file);
        return FMOD_ERR_MEMORY;
    }
    (*sound)->system = system;
    (*sound)->mode = mode;
    (*sound)->frequency = 44100.0f;
    got = fread(header, 1, sizeof(header), file);
    if (got == sizeof(header) && memcmp(header, "RIFF", 4) == 0 && memcmp(header + 8, "WAVE", 4) == 0) {
        (*sound)->frequency = (float) little_endian32(header + 24);
    }
    fclose(file);
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_PlaySound(FMOD_SYSTEM *system, int channelid, FMOD_SOUND *sound, FMOD_BOOL paused, FMOD_CHANNEL **channel)
{
    int i;
    (void) paused;
    if (system == NULL || !system->initialised || sound == NULL || sound->system != system) return FMOD_ERR_INVALID_HANDLE;
    if (channelid == FMOD_CHANNEL_FREE) {
        for (i = 0; i < system->maxchannels && system->channels[i].playing; i++) {
        }
        if (i == system->maxchannels) i = 0;
    } else if (channelid >= 0 && channelid < system->maxchannels) {
        i = channelid;
    } else {
        return FMOD_ERR_INVALID_PARAM;
    }
    system->channels[i].system = system;
    system->channels[i].sound = sound;
    system->channels[i].frequency = sound->frequency;
    system->channels[i].playing = 1;
    if (channel != NULL) *channel = &system->channels[i];
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_Close(FMOD_SYSTEM *system)
{
    if (system == NULL) return FMOD_ERR_INVALID_HANDLE;
    stop_channels_of(system, NULL);
    system->initialised = 0;
    return FMOD_OK;
}

FMOD_RESULT FMOD_System_Release(FMOD_SYSTEM *system)
{
    if (system == NULL) return FMOD_ERR_INVALID_HANDLE;
    FMOD_System_Close(system);
    free(system);
    return FMOD_OK;
}

FMOD_RESULT FMOD_Sound_GetDefaults(FMOD_SOUND *sound, float *frequency, float *volume, float *pan, int *priority)
{
    if (sound == NULL) return FMOD_ERR_INVALID_HANDLE;
    if (frequency != NULL) *frequency = sound->frequency;
    if (volume != NULL) *volume = 1.0f;
    if (pan != NULL) *pan = 0.0f;
    if (priority != NULL) *priority = 128;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Sound_Release(FMOD_SOUND *sound)
{
    if (sound == NULL) return FMOD_ERR_INVALID_HANDLE;
    stop_channels_of(sound->system, sound);
    free(sound);
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_IsPlaying(FMOD_CHANNEL *channel, FMOD_BOOL *isplaying)
{
    if (channel == NULL || isplaying == NULL) return FMOD_ERR_INVALID_PARAM;
    *isplaying = channel->playing;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_SetFrequency(FMOD_CHANNEL *channel, float frequency)
{
    if (channel == NULL || !channel->playing) return FMOD_ERR_INVALID_HANDLE;
    channel->frequency = frequency;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_GetFrequency(FMOD_CHANNEL *channel, float *frequency)
{
    if (channel == NULL || !channel->playing) return FMOD_ERR_INVALID_HANDLE;
    if (frequency != NULL) *frequency = channel->frequency;
    return FMOD_OK;
}

FMOD_RESULT FMOD_Channel_Stop(FMOD_CHANNEL *channel)
{
    if (channel == NULL || !channel->playing) return FMOD_ERR_INVALID_HANDLE;
    channel->playing = 0;
    channel->sound = NULL;
    return FMOD_OK;
}
