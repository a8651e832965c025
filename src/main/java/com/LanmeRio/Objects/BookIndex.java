/*
 * Holds one contents entry read from the index data: its id, the page number it points to and its
 * text.
 */
package com.LanmeRio.Objects;

/*
 * one entry of the book's contents list
 */
public class BookIndex {
	private int Id;
	private int PageNo;
	private String Content;

	public int getId() {
		return Id;
	}

	public void setId(int id) {
		Id = id;
	}

	public int getPageNo() {
		return PageNo;
	}

	public void setPageNo(int pageNo) {
		PageNo = pageNo;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}
}
