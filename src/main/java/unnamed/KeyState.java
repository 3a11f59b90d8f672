package unnamed;

/**
 * The two 8-int halves of a CryptoUtil key: keyA is mixed into every block, keyB is the starting
 * value of the block chain.
 */
public class KeyState {
    private int[] keyA;
    private int[] keyB;

    public int[] getKeyA() {
        return keyA;
    }

    public void setKeyA(int[] keyA) {
        this.keyA = keyA;
    }

    public int[] getKeyB() {
        return keyB;
    }

    public void setKeyB(int[] keyB) {
        this.keyB = keyB;
    }
}
