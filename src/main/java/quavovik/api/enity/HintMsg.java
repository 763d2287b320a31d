/*
 * Pairs an integer hint code with its text. The no-argument constructor starts at code -1 with an
 * empty string rather than null.
 */
package quavovik.api.enity;

public class HintMsg {
    private int hintCode;
    private String hintStr;

    public HintMsg() {
        hintCode = -1;
        hintStr = "";
    }

    public HintMsg(int hintCode, String hintStr) {
        this.hintCode = hintCode;
        this.hintStr = hintStr;
    }

    public int getHintCode() {
        return hintCode;
    }

    public void setHintCode(int hintCode) {
        this.hintCode = hintCode;
    }

    public String getHintStr() {
        return hintStr;
    }

    public void setHintStr(String hintStr) {
        this.hintStr = hintStr;
    }

    @Override
    public String toString() {
        return "HintMsg{" +
                "hintCode=" + hintCode +
                ", hintStr='" + hintStr + '\'' +
                '}';
    }
}
