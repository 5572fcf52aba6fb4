#!/bin/sh
# Writes a thumbnail image of the video in $1 to the file in $2 (its format follows the file's
# ending); ffmpeg's exit status, non-zero on failure, is the script's.
exec ffmpeg -nostdin -loglevel error -y -i "$1" -vf thumbnail,scale=320:-2 -frames:v 1 "$2"
