/*
 * Checked exception that carries only a detail message.
 */
package cn.ixterix.exception;

/**
 * Upload exception
 */

public class UploadException extends Exception
{
    public UploadException(String detailMessage)
    {
        super(detailMessage);
    }
}
