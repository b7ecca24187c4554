/*
 * Command-line entry point: it reads the input file named by the first argument, allocates the
 * sessions, and writes the result to result.xml.
 */
package org.melvoza;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;

public class Main {
	public static void main(String[] args) {
		// Without arguments this throws ArrayIndexOutOfBoundsException.
		String filename = args[0];
		Allocation al = null;
		try{
			al = MELVOZA.loadXML(filename);
		}catch (ParserConfigurationException e){
			System.out.println("Error in Parsing");
			return;
		}
		try {
			MELVOZA.createXML(al, "result.xml");
			
		} catch (IOException e) {
			System.out.println("Error: could not create file");
		}
	}
}
