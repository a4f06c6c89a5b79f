/*
 * Defines the error code strings of the certificate module as constants whose values equal their
 * own names. They can be passed as the String code argument that the PNXCertException constructors
 * accept. The numbering is sparse, with gaps inside and between the blocks, so the codes cannot be
 * enumerated or generated by counting. Callers should refer to the constants and compare codes by
 * value with equals rather than by reference.
 */
package cn.com.talvevo.mctk.cert.constant;

public class CertExceptionCode {
    /**
     * Each value must stay identical to its constant's name. Changing one without the other breaks
     * the match that code relying on the name would expect.
     */
    public static final String C0100001 = "C0100001";
    public static final String C0100002 = "C0100002";
    public static final String C0100003 = "C0100003";
    public static final String C0100004 = "C0100004";
    public static final String C0100101 = "C0100101";
    public static final String C0100102 = "C0100102";
    public static final String C0100103 = "C0100103";
    public static final String C0100104 = "C0100104";
    public static final String C0100105 = "C0100105";
    public static final String C0100106 = "C0100106";
    public static final String C0100107 = "C0100107";
    public static final String C0100108 = "C0100108";
    public static final String C0100109 = "C0100109";
    public static final String C0100110 = "C0100110";
    public static final String C0100111 = "C0100111";
    public static final String C0100112 = "C0100112";
    public static final String C0100113 = "C0100113";
    public static final String C0100114 = "C0100114";
    public static final String C0100115 = "C0100115";
    /**
     * The sequence jumps here, so not every number in the range has a code.
     */
    public static final String C0100118 = "C0100118";
    public static final String C0000119 = "C0000119";
    public static final String C0100120 = "C0100120";
    public static final String C0100121 = "C0100121";
    public static final String C0100122 = "C0100122";
    public static final String C0100123 = "C0100123";
    public static final String C0100124 = "C0100124";
    public static final String C0100125 = "C0100125";
    public static final String C0100126 = "C0100126";
    public static final String C0100127 = "C0100127";
    public static final String C0100128 = "C0100128";
    public static final String C0100130 = "C0100130";
    public static final String C0100133 = "C0100133";
    public static final String C0100134 = "C0100134";
    public static final String C0100135 = "C0100135";
    public static final String C0100136 = "C0100136";
    public static final String C0100137 = "C0100137";
    public static final String C0100138 = "C0100138";
    public static final String C0100139 = "C0100139";
    public static final String C0100140 = "C0100140";
    public static final String C0100141 = "C0100141";
    public static final String C0100142 = "C0100142";
    public static final String C0100143 = "C0100143";
    public static final String C0100144 = "C0100144";
    public static final String C0100145 = "C0100145";
    public static final String C0100146 = "C0100146";
    public static final String C0100147 = "C0100147";
    public static final String C0100148 = "C0100148";
    public static final String C0100149 = "C0100149";
    public static final String C0100150 = "C0100150";
    public static final String C0100151 = "C0100151";
    public static final String C0100152 = "C0100152";
    public static final String C0100153 = "C0100153";
    public static final String C0100154 = "C0100154";
    public static final String C0100155 = "C0100155";
    public static final String C0100156 = "C0100156";
    public static final String C0100157 = "C0100157";
    public static final String C0100158 = "C0100158";
    public static final String C0100159 = "C0100159";
    /**
     * Later codes fall into separate, smaller blocks instead of continuing the first run.
     */
    public static final String C0100202 = "C0100202";
    public static final String C0100301 = "C0100301";
    public static final String C0100401 = "C0100401";
    public static final String C0100402 = "C0100402";
    /**
     * The last block runs from C0100701 to C0100709 with no gaps.
     */
    public static final String C0100701 = "C0100701";
    public static final String C0100702 = "C0100702";
    public static final String C0100703 = "C0100703";
    public static final String C0100704 = "C0100704";
    public static final String C0100705 = "C0100705";
    public static final String C0100706 = "C0100706";
    public static final String C0100707 = "C0100707";
    public static final String C0100708 = "C0100708";
    public static final String C0100709 = "C0100709";
}
