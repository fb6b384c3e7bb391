package org.jalbetor.app.MoALauncher;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.Writer;
import java.text.NumberFormat;
import java.text.ParsePosition;

/**
 * Helper class for csv text output 
 *
 */
public class CSVWriter {
	
	public static final char DEFAULT_SEPARATOR = ',';
	public static final char DEFAULT_QUOTE_CHARACTER = '"';
	public static final char DEFAULT_ESCAPE_CHARACTER = '"';
	public static final char NO_QUOTE_CHARACTER = '\u0000';
	public static final char NO_ESCAPE_CHARACTER = '\u0000';
	
	/** The character used for quoting fields */
    private char quotechar;
    /** The character used for separating fields */
    private char separator;
    /** The character used for escaping quotes */
    private char escapechar;
    /** The line terminator */
    private String lineEnd;
    
    public static final String DEFAULT_LINE_END = "\n";
    
    private PrintWriter pw;
	
    public CSVWriter(Writer writer) {
    	this(writer, DEFAULT_SEPARATOR, DEFAULT_QUOTE_CHARACTER, DEFAULT_ESCAPE_CHARACTER, DEFAULT_LINE_END);
    }
    
    public CSVWriter(Writer writer, char sepChar, char quotechar, char escapechar, String lineEnd) {
    	pw = new PrintWriter(writer);
    	
    	this.separator = sepChar;
    	this.quotechar = quotechar;
    	this.escapechar = escapechar;
    	this.lineEnd = lineEnd;
    }
    
    public void writeNext(String[] nextLine) {
        if (nextLine == null) {
            return;
        }

        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < nextLine.length; i++) {

            if (i != 0) {
                sb.append(separator);
            }

            String nextElement = nextLine[i];
            if (nextElement == null) {
                continue;
            }
            char quotechar = this.quotechar;
            
            if( (!isNumeric(nextLine[i]) || nextElement.indexOf(separator) >= 0) && quotechar != NO_QUOTE_CHARACTER )
            	sb.append(quotechar);
            
            for (int j = 0; j < nextElement.length(); j++) {
                char nextChar = nextElement.charAt(j);
                if (this.escapechar != NO_ESCAPE_CHARACTER && nextChar == quotechar) {
                    sb.append(this.escapechar).append(nextChar);
                } else if (this.escapechar != NO_ESCAPE_CHARACTER && nextChar == this.escapechar) {
                    sb.append(this.escapechar).append(nextChar);
                } else {
                    sb.append(nextChar);
                }
            }

            if( (!isNumeric(nextLine[i]) || nextElement.indexOf(separator) >= 0) && quotechar != NO_QUOTE_CHARACTER )
            	sb.append(quotechar);
            
        }

        sb.append(lineEnd);
        pw.write(sb.toString());
    	
    }

    public void flush() throws IOException {
    	pw.flush();
    }
    
    public void close() throws IOException {
    	pw.flush();
    	pw.close();
    }
    
    public static boolean isNumeric(String str)
    {
        NumberFormat formatter = NumberFormat.getInstance();
        ParsePosition pos = new ParsePosition(0);
        formatter.parse(str, pos);
        return str.length() == pos.getIndex();
    }
}
