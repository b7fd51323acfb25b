/*
 * Stand-in for the phone's Nokia sound device, which no registry serves. It keeps the tune's
 * bytes and decodes no tone: play and stop each print one line.
 */
package com.nokia.mid.sound;

public class Sound {

    private final byte[] data;

    public Sound(byte[] data, int type) {
        this.data = data;
    }

    public void play(int loop) {
        System.out.println("Sound.play: " + data.length + " bytes, loop " + loop);
    }

    public void stop() {
        System.out.println("Sound.stop");
    }
}
