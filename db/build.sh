#!/bin/sh
# Rebuilds src/main/assets/quabera.jet and audio.jet from words.sql and audio.sql, with the
# recordings spoken by espeak-ng (Debian packages sqlite3 and espeak-ng). FirstScreen counts a
# database as installed only above Const.REMOTE_WORDS_SIZE / REMOTE_AUDIO_SIZE bytes, so each
# file keeps free pages up to that size.
set -e
cd "$(dirname "$0")"
assets=../src/main/assets
work=$(mktemp -d)
trap 'rm -rf "$work"' EXIT

pad() { # file bytes
    sqlite3 "$1" "PRAGMA auto_vacuum = NONE; CREATE TABLE padding (b BLOB); INSERT INTO padding VALUES (zeroblob($2)); DROP TABLE padding;"
}

rm -f "$work/words.db" "$work/audio.db"
sqlite3 "$work/words.db" < words.sql
pad "$work/words.db" 8100000
sqlite3 "$work/audio.db" < audio.sql

# The male voice (200) for every target; each target's female voice is the row whose
# masculine_id is that target.
sqlite3 -separator '|' "$work/words.db" "SELECT DISTINCT p.phrase_id, p.phrase, v.language_id, v.gender
    FROM phrase p JOIN language t ON t.language_id = p.language_id AND t.language_code = 'he' AND t.to_language_id > 0
    JOIN language v ON v.language_id = t.masculine_id OR v.masculine_id = t.language_id" |
while IFS='|' read -r id text voice gender; do
    variant=""
    [ "$gender" = 2 ] && variant="+f3"
    espeak-ng -v "he$variant" -s 140 -w "$work/$id-$voice.wav" "$text"
    sqlite3 "$work/audio.db" "INSERT INTO audio VALUES ($id, $voice, readfile('$work/$id-$voice.wav'));"
done
pad "$work/audio.db" 4100000

cp "$work/words.db" "$assets/quabera.jet"
cp "$work/audio.db" "$assets/audio.jet"
