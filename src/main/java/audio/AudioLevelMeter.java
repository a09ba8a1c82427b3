/*
 * Keeps in level the root-mean-square amplitude of the latest sample buffer.
 */
package audio;

public abstract class AudioLevelMeter {

    public int level;

    // 计算采样数据的均方根音量
    public void updateLevel(short[] buffer, int size) {
        double amplitude = 0;
        for (int i = 0; i < size; i++) {
            amplitude += buffer[i] * buffer[i];
        }
        // With size 0, level keeps its old value; samples 3 and -4 give sqrt(25/2) ≈ 3.54, stored
        // as 3.
        if (size > 0) {
            amplitude /= size;
            level = (int) Math.sqrt(amplitude);
        }
    }

}
