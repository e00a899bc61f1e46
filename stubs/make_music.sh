#!/bin/sh
# Sample music for the phone stand-in: tagged MP3 files over 2,000,000 bytes (the app skips
# smaller ones), made with sox and lame. Usage: stubs/make_music.sh DIR
set -e
out=${1:?usage: make_music.sh DIR}
mkdir -p "$out"

# song FOLDER FILE TITLE ARTIST ALBUM TRACK SECONDS FREQUENCY
song() {
    mkdir -p "$out/$1"
    sox -V1 -q -n -r 44100 -c 2 -b 16 -t wav - synth "$7" sine "$8" vol 0.3 |
        lame --quiet -b 320 --tt "$3" --ta "$4" --tl "$5" --tn "$6" --add-id3v2 - "$out/$1/$2.mp3"
}

song "Ann/Blue" zebra "Zebra Song" "Ann Arbor" "Blue Album" 1 52 220
song "Ann/Blue" apple "Apple Song" "Ann Arbor" "Blue Album" 2 53 247
song "Ann/Blue" mango "Mango Song" "Ann Arbor" "Blue Album" 3 54 262
song "Ann/Blue" tiny "Tiny Clip" "Ann Arbor" "Blue Album" 4 5 294
song "Bob/Cold" kiwi "Kiwi Tune" "Bob Beat" "Cold Album" 2 55 330
song "Bob/Cold" banana "Banana Tune" "Bob Beat" "Cold Album" 1 56 349
song "Cara" lemon "Lemon Air" "Cara Chord" "Dawn Album" 1 57 392

# Album art for Blue Album only: a spectrogram picture of one of its songs.
sox "$out/Ann/Blue/zebra.mp3" -n trim 0 2 spectrogram -x 140 -y 129 -r -o "$out/Ann/Blue/cover.png"
