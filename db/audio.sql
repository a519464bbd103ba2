-- Sample audio database (assets/audio.jet): one recording per phrase and voice, read by
-- DBManagerAudio.savePhrase; build.sh fills audio_file.
CREATE TABLE audio (phrase_id INTEGER, language_id INTEGER, audio_file BLOB);
