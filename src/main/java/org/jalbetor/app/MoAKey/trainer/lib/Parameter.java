package org.jalbetor.app.MoAKey.trainer.lib;

// Request of WebData.getText() / sendHttpPostData(): the address to read and the body to post.
public class Parameter {
	private String m_url;
	private StringBuffer m_postParameter;

	public Parameter(String url, StringBuffer postParameter) {
		m_url = url;
		m_postParameter = postParameter;
	}

	public String getURL() {
		return m_url;
	}

	public StringBuffer getPostParameter() {
		return m_postParameter;
	}
}
