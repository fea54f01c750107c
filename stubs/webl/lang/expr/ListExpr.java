// Stand-in for WebL's class webl.lang.expr.ListExpr, so that this project builds and runs without WebL.
package webl.lang.expr;

import java.util.ArrayList;

/**
 * An ordered list of values.
 */
public class ListExpr extends Expr
{
	private final ArrayList<Expr>	m_Elements = new ArrayList<Expr>();

	public int getSize()
	{
		return m_Elements.size();
	}

	public Expr getElementAt(int i)
	{
		return m_Elements.get(i);
	}

	/**
	 * Adds the element at the end and returns the list.
	 */
	public ListExpr Append(Expr element)
	{
		m_Elements.add(element);
		return this;
	}
}
