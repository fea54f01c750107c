// Stand-in for WebL's class webl.lang.expr.StringExpr, so that this project builds and runs without WebL.
package webl.lang.expr;

/**
 * A string value; two with the same text are equal.
 */
public class StringExpr extends Expr
{
	private final String	m_Value;

	private StringExpr(String value)
	{
		this.m_Value = value;
	}

	public static StringExpr NewString(String value)
	{
		return new StringExpr(value);
	}

	public String val()
	{
		return m_Value;
	}

	public boolean equals(Object other)
	{
		return other instanceof StringExpr && m_Value.equals(((StringExpr)other).m_Value);
	}

	public int hashCode()
	{
		return m_Value.hashCode();
	}
}
