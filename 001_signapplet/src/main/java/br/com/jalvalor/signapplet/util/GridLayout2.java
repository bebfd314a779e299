/*
 * Lays out components in a grid where each row is as tall as its tallest component and each column
 * as wide as its widest, unlike GridLayout's equal cells. grid derives the row and column counts
 * and sizes measures the cells. layoutSize adds insets and gaps, and layoutContainer places the
 * components in row-major order.
 */
package br.com.jalvalor.signapplet.util;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;

/**
 * Grade em que cada linha e cada coluna tomam o tamanho preferido dos seus componentes.
 */
public class GridLayout2 extends GridLayout {
	private static final long serialVersionUID = 1L;

	public GridLayout2() {
		// One row, with the column count derived from the number of components.
		this(1, 0, 0, 0);
	}

	public GridLayout2(int rows, int cols, int hgap, int vgap) {
		super(rows, cols, hgap, vgap);
	}

	private int[] grid(Container parent) {
		int n = parent.getComponentCount();
		int rows = getRows();
		int cols = getColumns();
		// A positive row count wins and the columns follow: 5 components in 2 rows give (5+1)/2 =
		// 3 columns. Both counts are at least 1, so an empty parent still gives one row and one
		// column.
		if (rows > 0)
			cols = (n + rows - 1) / rows;
		else
			rows = (n + cols - 1) / cols;
		return new int[] { Math.max(rows, 1), Math.max(cols, 1) };
	}

	/** Alturas das linhas seguidas das larguras das colunas. */
	private int[][] sizes(Container parent, boolean preferred) {
		int[] grid = grid(parent);
		int[] heights = new int[grid[0]];
		int[] widths = new int[grid[1]];
		for (int i = 0; i < parent.getComponentCount(); i++) {
			Component c = parent.getComponent(i);
			Dimension d = preferred ? c.getPreferredSize() : c.getMinimumSize();
			// Row-major order: with 3 columns, component 4 lands in row 1, column 1.
			int r = i / grid[1];
			int col = i % grid[1];
			heights[r] = Math.max(heights[r], d.height);
			widths[col] = Math.max(widths[col], d.width);
		}
		return new int[][] { heights, widths };
	}

	private Dimension layoutSize(Container parent, boolean preferred) {
		synchronized (parent.getTreeLock()) {
			int[][] s = sizes(parent, preferred);
			Insets insets = parent.getInsets();
			// Gaps sit only between cells, so n rows add n-1 vertical gaps.
			int h = insets.top + insets.bottom + (s[0].length - 1) * getVgap();
			int w = insets.left + insets.right + (s[1].length - 1) * getHgap();
			for (int i = 0; i < s[0].length; i++)
				h += s[0][i];
			for (int i = 0; i < s[1].length; i++)
				w += s[1][i];
			return new Dimension(w, h);
		}
	}

	public Dimension preferredLayoutSize(Container parent) {
		return layoutSize(parent, true);
	}

	public Dimension minimumLayoutSize(Container parent) {
		return layoutSize(parent, false);
	}

	public void layoutContainer(Container parent) {
		synchronized (parent.getTreeLock()) {
			int[][] s = sizes(parent, true);
			int[] heights = s[0];
			int[] widths = s[1];
			Insets insets = parent.getInsets();
			// a sobra de largura vai para as colunas em partes iguais
			int extra = parent.getWidth() - layoutSize(parent, true).width;
			if (extra > 0)
				for (int i = 0; i < widths.length; i++)
					widths[i] += extra / widths.length;
			int y = insets.top;
			for (int r = 0; r < heights.length; r++) {
				int x = insets.left;
				for (int c = 0; c < widths.length; c++) {
					int i = r * widths.length + c;
					if (i < parent.getComponentCount())
						parent.getComponent(i).setBounds(x, y, widths[c], heights[r]);
					x += widths[c] + getHgap();
				}
				y += heights[r] + getVgap();
			}
		}
	}
}
