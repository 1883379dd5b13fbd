/*
 * Pairs each order-state constant with an integer code; the codes are not contiguous, for example
 * 1 is skipped.
 */
package cn.ixterix.enumerate;

public enum OrderStateEnum
{
    all(-1),
    wait_pay(0),
    wait_verify(2),
    wait_deliver(3),
    wait_get(4),
    wait_comment(5),
    wait_modify(12);

    private final int value;

    OrderStateEnum(int value)
    {
        this.value = value;
    }

    public int getValue()
    {
        return value;
    }

    /**
     * Searches the constants in order and returns null for any unlisted code, such as 1.
     */
    public static OrderStateEnum parse(int value)
    {
        for (OrderStateEnum ose : OrderStateEnum.values())
        {
            if (ose.getValue() == value)
            {
                return ose;
            }
        }

        return null;
    }
}
