// Stand-in for WebL's class webl.lang.expr.IntExpr, so that this project builds and runs without WebL.
package webl.lang.expr;

/**
 * An integer value; it prints as a plain decimal number and is equal by value.
 */
public class IntExpr extends Expr
{
	private final long		m_Value;

	public IntExpr(long value)
	{
		this.m_Value = value;
	}

	public String toString()
	{
		return Long.toString(m_Value);
	}

	public boolean equals(Object other)
	{
		return other instanceof IntExpr && m_Value == ((IntExpr)other).m_Value;
	}

	public int hashCode()
	{
		return Long.hashCode(m_Value);
	}
}
