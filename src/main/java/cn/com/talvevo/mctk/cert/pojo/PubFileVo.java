/*
 * Holds one public-key request file as read in: its name and path, the P10 from its first line and
 * the encrypted P10 that follows it. Plain accessors with no checks and no copying.
 */
package cn.com.talvevo.mctk.cert.pojo;

/**
 * 公钥请求文件：第一行P10，其后为加密P10
 */
public class PubFileVo {

    private String fileName;
    private String path;
    private String p10;
    private String encP10;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getP10() {
        return p10;
    }

    public void setP10(String p10) {
        this.p10 = p10;
    }

    public String getEncP10() {
        return encP10;
    }

    public void setEncP10(String encP10) {
        this.encP10 = encP10;
    }
}
