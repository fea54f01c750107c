// Stand-in for WebL's class webl.lang.expr.ObjectExpr, so that this project builds and runs without WebL.
package webl.lang.expr;

import java.util.HashMap;

/**
 * An object: values stored under keys.
 */
public class ObjectExpr extends Expr
{
	private final HashMap<Expr, Expr>	m_Fields = new HashMap<Expr, Expr>();

	/**
	 * Returns the value stored under the key, or null when there is none.
	 */
	public Expr get(Expr key)
	{
		return m_Fields.get(key);
	}

	public void put(Expr key, Expr value)
	{
		m_Fields.put(key, value);
	}
}
