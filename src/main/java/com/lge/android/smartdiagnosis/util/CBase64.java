/*
 * Encodes bytes as standard Base64 with '=' padding. ecLines cuts the input into 57-byte blocks
 * and ends each block with the system line separator. enc turns every three bytes into four 6-bit
 * indices through the oper methods, and getMap1 maps each index to its alphabet character.
 */
package com.lge.android.smartdiagnosis.util;

public class CBase64
{
    // ########### Constants ###########
    private static final int BASE64_NUMBER_BASE = 76;
    
    public static final String LINE_SEPERATOR = System.getProperty("line.separator");
    
    // ########### Methods ###########

    public CBase64()
    {    
    }
    
    private char getMap1(int pos)
    {
        // pos is always valid
        char map[] = new char[64];
        int i = 0;
        
        for (char c = 'A'; c <= 'Z'; c++)
            map[i++] = c;
        
        for (char c = 'a'; c <= 'z'; c++)
            map[i++] = c;
        
        for (char c = '0'; c <= '9'; c++)
            map[i++] = c;
        
        map[i++] = '+';
        map[i++] = '/';
        
        return map[pos];
    }
    
    public String encLines(byte[] in)
    {
        return ecLines(in, in.length);
    }
    
    private int nBlockLen(int lineLen)
    {
        return lineLen * 3 / 4;
    }
    
    private int nLine(int iLen)
    {
        int nBlockLen = nBlockLen(BASE64_NUMBER_BASE);
        
        // Ceiling division: 100 bytes with 57-byte blocks gives (100+56)/57 = 2 lines.
        return (iLen + nBlockLen -1) / nBlockLen;
    }
    
    public String ecLines(byte[] in, int iLen)
    {
        String lineSepar = LINE_SEPERATOR;
        int nBlockLen = nBlockLen(BASE64_NUMBER_BASE);
        int nLine = nLine(iLen);

        // A separator follows every line, including the last. Empty input gives zero lines and an
        // empty string.
        int nbufLen = ((iLen + 2) / 3 * 4) + (lineSepar.length() * nLine);
        StringBuilder buf = new StringBuilder(nbufLen);
        
        for (int nip = 0; nip < iLen; nip += nBlockLen) {
            int l = Math.min(iLen - nip, nBlockLen);
            
            buf.append(enc(in, nip, l));
            buf.append(lineSepar);
        }
        
        return buf.toString();
    }
    
    private int nDataLen(int iLen)
    {
        // Counts the real Base64 characters before padding: 1 byte gives 2, 2 bytes give 3 and 3
        // bytes give 4.
        return (iLen * 4 + 2) / 3;
    }
    
    private int nLen(int iLen)
    {
        return ((iLen + 2) / 3 * 4);
    }
    
    public char[] enc(byte[] in, int iOff, int iLen)
    {
        int oDataLen = nDataLen(iLen);
        int oLen = nLen(iLen);
        
        char[] out = new char[oLen];
        
        // A missing second or third byte of a final partial group is read as zero. Example:
        // 'M','a','n' (77, 97, 110) become indices 19, 22, 5, 46, which map to "TWFu".
        for (int nIp = iOff, nIEnd = iOff + iLen, op = 0; nIp < nIEnd;) {
            int nIp1 = in[nIp++] &0xff;
            int nIp2 = 0;
            int nIp3 = 0;
            
            if (nIp < nIEnd) {
                nIp2 = in[nIp++] &0xff;
            }
            
            if (nIp < nIEnd) {
                nIp3 = in[nIp++] &0xff;
            }
            
            int o0 = oper0(nIp1);
            int o1 = oper1(nIp1, nIp2);
            int o2 = oper2(nIp2, nIp3);
            int o3 = oper3(nIp3);
            
            out[op++] = getMap1(o0);
            out[op++] = getMap1(o1);
            // Positions past the real count become '='. One input byte has 2 real characters, so
            // positions 2 and 3 become "==".
            out[op] = compare(op, oDataLen, o2);
            op++;
            out[op] = compare(op, oDataLen, o3);
            op++;
        }
        
        return out;
    }
    
    private int oper0(int nIp1) 
    {
        return ((nIp1 >>> 2));
    }
    
    private int oper1(int nIp1, int nIp2)
    {
        return (((nIp1 & 0x3) << 4) | (nIp2 >>> 4));
    }
    
    private int oper2(int nIp2, int nIp3)
    { 
        return (((nIp2 & 0xf) << 2) | (nIp3 >>> 6));
    }
    
    private int oper3(int nIp3)
    {
        return ((nIp3 & 0x3f));
    }
    
    private char compare(int op, int oDataLen, int o2)
    {
        if (op < oDataLen) {
            return getMap1(o2);
        } else {
            return '=';
        }
    }

}
