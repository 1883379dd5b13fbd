/*
 * Checked exception that carries only a detail message.
 */
package cn.ixterix.exception;

/**
 * File exception
 */

public class FileException extends Exception
{
    public FileException(String detailMessage)
    {
        super(detailMessage);
    }
}
