package cn.ixterix.exception;

/**
 * Define exception for HttpClient
 */

public class HttpException extends Exception
{
    /**
     * Checked exception that carries only a message, with no chained cause.
     */
    public HttpException(String detailMessage)
    {
        super(detailMessage);
    }
}
